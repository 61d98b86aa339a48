/*
 * Posts the feedback strings, in order, as a form through RemoteCall.submit under this class and
 * method name; the callback receives the reply.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 意见反馈
 */
public class BugRecord {
	/**
	 * 纠错和意见反馈：{键, 联系方式Base64, 内容Base64}。
	 * 应答是一个整数；失败时交给 null（FeedbackCallBack 显示失败提示）。
	 */
	public void submitFeedbackTask(Context context, ResultCallback<Object> callback, String[] params) {
		RemoteCall.submit(BugRecord.class, "submitFeedbackTask", RemoteCall.form(params), callback, null);
	}
}
