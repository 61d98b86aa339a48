/*
 * Line requests. Each one converts its parameter array into a form with RemoteCall.form and passes
 * it, under this class and the method name, to RemoteCall.submit together with the caller's
 * callback.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 线路
 */
public class LineTaskSubmitter {
	/** 线路名搜索：{城市号, 输入文字} */
	public void submitLineSearchTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(LineTaskSubmitter.class, "submitLineSearchTask", RemoteCall.form(params), callback);
	}

	/** 经过某站的其他线路：{城市号, 线路号, 站名} */
	public void submitOtherLinesTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(LineTaskSubmitter.class, "submitOtherLinesTask", RemoteCall.form(params), callback);
	}

	/** 线路详情：{城市号, 线路号}，另加字段 flag */
	public void submitLineDetailTask(Context context, ResultCallback<Object> callback, int[] params,
			boolean flag) {
		// The flag field is appended after the positional fields, joined with "&", and
		// Boolean.valueOf boxes it for RemoteCall.field.
		RemoteCall.submit(LineTaskSubmitter.class, "submitLineDetailTask",
				RemoteCall.form(params) + "&" + RemoteCall.field("flag", Boolean.valueOf(flag)), callback);
	}
}
