/*
 * Three notice requests that share one pattern: the parameter array becomes a form through
 * RemoteCall.form and goes to RemoteCall.submit under this class and the method name. The count
 * and list requests take Object arrays, so a text notice key can sit beside the city number, while
 * the content request takes ints only.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 公告
 */
public class NoticeTaskSubmitter {
	/** 新公告数：{城市号, 公告键} */
	public void submitNoticeCountTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(NoticeTaskSubmitter.class, "submitNoticeCountTask", RemoteCall.form(params), callback);
	}

	/** 公告列表：{城市号, 公告键} */
	public void submitNoticeListTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(NoticeTaskSubmitter.class, "submitNoticeListTask", RemoteCall.form(params), callback);
	}

	/** 公告内容：{城市号, 公告id} */
	public void submitNoticeContentTask(Context context, ResultCallback<Object> callback, int[] params) {
		RemoteCall.submit(NoticeTaskSubmitter.class, "submitNoticeContentTask", RemoteCall.form(params), callback);
	}
}
