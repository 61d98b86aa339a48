/*
 * Requests the city list through RemoteCall.submit with an empty form body; the callback receives
 * the reply.
 */
package cn.com.calrenia.task;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;

/**
 * 城市列表
 */
public class CityListTaskSubmitter {
	/** 城市列表，无参数 */
	public void submitCityListTask(Context context, ResultCallback<Object> callback) {
		RemoteCall.submit(CityListTaskSubmitter.class, "submitCityListTask", "", callback);
	}
}
