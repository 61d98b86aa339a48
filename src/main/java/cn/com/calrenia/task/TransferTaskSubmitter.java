/*
 * Requests transfer plans, sending city, start stop and end stop as fields p0 to p2 through
 * RemoteCall.submit.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 换乘
 */
public class TransferTaskSubmitter {
	/** 换乘方案：{城市号, 起点站, 终点站} */
	public void submitTransferTask(Context context, ResultCallback<Object> callback, Object[] params) {
		RemoteCall.submit(TransferTaskSubmitter.class, "submitTransferTask", RemoteCall.form(params), callback);
	}
}
