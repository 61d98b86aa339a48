/*
 * Sends the two startup requests by passing their string parameters, as form fields p0 upwards, to
 * RemoteCall.submit, which replies on the main thread.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 启动时的请求
 */
public class ReminderSyncTaskSubmitter {
	/** 首次使用：{"calrenia/" + 设备id} */
	public void submitDeviceResetTask(Context context, ResultCallback<Object> callback, String[] params) {
		// The method name string becomes part of the request path, so it must stay equal to what
		// the server expects.
		RemoteCall.submit(ReminderSyncTaskSubmitter.class, "submitDeviceResetTask", RemoteCall.form(params), callback);
	}

	/** 提醒状态同步：{本地提醒uuid串} */
	public void submitReminderSyncTask(Context context, ResultCallback<Object> callback, String[] params) {
		RemoteCall.submit(ReminderSyncTaskSubmitter.class, "submitReminderSyncTask", RemoteCall.form(params), callback);
	}
}
