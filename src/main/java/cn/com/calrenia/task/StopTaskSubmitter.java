/*
 * Sends two stop requests through RemoteCall.submit: a name search with mixed Object parameters
 * and one direction's stops of a line with int parameters, each numbered from p0.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 站点
 */
public class StopTaskSubmitter {
	/** 站点名搜索：{城市号, 输入文字} */
	public void submitStopSearchTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(StopTaskSubmitter.class, "submitStopSearchTask", RemoteCall.form(params), callback);
	}

	/** 线路某方向的站点：{城市号, 线路号, 方向} */
	public void submitLineStopsTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(StopTaskSubmitter.class, "submitLineStopsTask", RemoteCall.form(params), callback);
	}
}
