package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 启动时的请求
 */
public class NoticeLoader {
	/** 首次使用：{"calrenia/" + 设备id} */
	public void submitLocalTask(Context context, ResultCallback<Object> callback, String[] params) {
		RemoteCall.submit(NoticeLoader.class, "submitLocalTask", RemoteCall.form(params), callback);
	}

	/** 提醒状态同步：{本地提醒uuid串} */
	public void submitWebTask(Context context, ResultCallback<Object> callback, String[] params) {
		RemoteCall.submit(NoticeLoader.class, "submitWebTask", RemoteCall.form(params), callback);
	}
}
