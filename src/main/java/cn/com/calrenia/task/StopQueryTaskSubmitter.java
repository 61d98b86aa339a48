/*
 * Asks for the lines through a stop and their live data, sending the stop name as p0 through
 * RemoteCall.submit.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 站点详情
 */
public class StopQueryTaskSubmitter {
	/** 经过某站的线路及实时信息：{站名} */
	public void submitStopQueryTask(Context context, ResultCallback<Object> callback, String[] params) {
		RemoteCall.submit(StopQueryTaskSubmitter.class, "submitStopQueryTask", RemoteCall.form(params), callback);
	}
}
