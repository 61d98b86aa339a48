/*
 * Interprets a raw server response. An Integer is taken as a string resource id for an error
 * message and toasted. Anything else is parsed as JSON with "state" and "result" keys. A data_ok
 * state returns the result, gzip-decoded when it looks like JSON. A data_error state toasts a
 * server error. Every other outcome returns AppConfig.EMPTY_VALUE.
 */
package cn.com.calrenia.json;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.util.ToastUtil;

import org.json.JSONObject;

/**
 * 返回结果解析方法集合<br>
 */
public class ResponseParser {

	/**
	 * 解析返回的数据，并返回给JSON对象
	 */
	public static Object parseResponse(Object response, boolean needToast) {
		// The Integer is resolved through getString, so it must be a valid string resource id.
		if (response instanceof Integer) {
			if (needToast) {
				ToastUtil.show(AppConfig.appContext, 
						AppConfig.appResources.getString((Integer) response));
			}
			return AppConfig.EMPTY_VALUE;
		}
		try {
			JSONObject responseJson = new JSONObject(response.toString());
			// A missing "state" key throws, which reaches the catch and shows the JSON error
			// toast.
			String state = responseJson.getString("state");
			if (state.equals(AppConfig.appResources.getString(R.string.data_ok))) {
				Object result = responseJson.get("result");
				//解压json数据
				String resStr = result.toString();
				// A JSONArray result is decoded as gzip bytes. A JSONObject starting with "{" is
				// returned unchanged by the decoder.
				if(resStr.startsWith("[") || resStr.startsWith("{")){
					 return GzipJsonDecoder.decodeGzipJson(result);
				} else {
					return result;
				}
			} else if (!state.equals(AppConfig.appResources.getString(R.string.data_null))
					&& state.equals(AppConfig.appResources.getString(R.string.data_error))) {
				if (needToast) {
					ToastUtil.showToast(AppConfig.appContext, R.string.error_server);
				}
			}
		} catch (Exception e) {
			// Failures from the gzip decoding also end here, giving the JSON error toast and
			// EMPTY_VALUE.
			if (needToast) {
				ToastUtil.showToast(AppConfig.appContext, R.string.error_json);
			}
		}
		return AppConfig.EMPTY_VALUE;
	}
	
	/**
	 * 解析返回的数据，并返回给JSON对象
	 */
	public static Object parseResponse(Object response) {
		return parseResponse(response, true);
	}
}
