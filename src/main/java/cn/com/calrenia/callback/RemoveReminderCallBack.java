/*
 * Parses a reminder-removal response as JSON and logs success when its state field equals N0001.
 */
package cn.com.calrenia.callback;

import android.content.Context;

import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveReminderCallBack implements ResultCallback<Object> {

	Context context;

	public RemoveReminderCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(Object result) {
		if (!String.valueOf(result).equals("")) {
			try {
				JSONObject resultJSON = new JSONObject(result.toString());
				if (resultJSON.get("state").equals("N0001")) {
					Logger.log("成功");
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing state field is caught and printed, and nothing else
				// happens.
				e.printStackTrace();
			}
		}
	}

}
