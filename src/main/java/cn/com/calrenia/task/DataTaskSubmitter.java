package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 公告
 */
public class DataTaskSubmitter {
	/** 新公告数：{城市号, 公告键} */
	public void submitObjectArrayTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(DataTaskSubmitter.class, "submitObjectArrayTask", RemoteCall.form(params), callback);
	}

	/** 公告列表：{城市号, 公告键} */
	public void submitObjectArrayTaskWithContext(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(DataTaskSubmitter.class, "submitObjectArrayTaskWithContext", RemoteCall.form(params), callback);
	}

	/** 公告内容：{城市号, 公告id} */
	public void submitIntArrayTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(DataTaskSubmitter.class, "submitIntArrayTask", RemoteCall.form(params), callback);
	}
}
