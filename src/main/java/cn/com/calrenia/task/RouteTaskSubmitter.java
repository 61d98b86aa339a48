/*
 * Requests a route's coordinate string, sending the two ints as p0 and p1 through
 * RemoteCall.submit.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 线路走向
 */
public class RouteTaskSubmitter {
	/** 线路坐标串：{线路号, 方向} */
	public void submitRouteTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(RouteTaskSubmitter.class, "submitRouteTask", RemoteCall.form(params), callback);
	}
}
