/*
 * Two live-bus requests that differ only in method name and in whether a stop serial is included.
 * Each turns its int array into a form with RemoteCall.form and hands it with the callback to
 * RemoteCall.submit.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 实时车辆
 */
public class BusTaskSubmitter {
	/** 实时车辆及到站信息：{城市号, 线路号, 方向, 站序} */
	public void submitBusArrivalTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(BusTaskSubmitter.class, "submitBusArrivalTask", RemoteCall.form(params), callback);
	}

	/** 实时车辆：{城市号, 线路号, 方向} */
	public void submitBusTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(BusTaskSubmitter.class, "submitBusTask", RemoteCall.form(params), callback);
	}
}
