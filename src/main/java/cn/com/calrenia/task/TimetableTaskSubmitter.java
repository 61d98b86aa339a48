/*
 * Requests a departure timetable, sending city, line and direction as int fields p0 to p2 through
 * RemoteCall.submit.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 时刻表
 */
public class TimetableTaskSubmitter {
	/** 发车时刻表：{城市号, 线路号, 方向} */
	public void submitTimetableTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(TimetableTaskSubmitter.class, "submitTimetableTask", RemoteCall.form(params), callback);
	}
}
