package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 站点
 */
public class TaskSubmitterI {
	/** 站点名搜索：{城市号, 输入文字} */
	public void submitObjectArrayTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(TaskSubmitterI.class, "submitObjectArrayTask", RemoteCall.form(params), callback);
	}

	/** 线路某方向的站点：{城市号, 线路号, 方向} */
	public void submitIntArrayTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(TaskSubmitterI.class, "submitIntArrayTask", RemoteCall.form(params), callback);
	}
}
