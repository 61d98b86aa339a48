/*
 * Opens RidePlanActivity with a transfer plan response, or shows a toast when the response does
 * not parse to a plan.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.util.ToastUtil;
import cn.com.calrenia.view.RidePlanActivity;

import org.json.JSONObject;

public class TransferPlanCallBack implements ResultCallback<Object> {

	Context context;
	String startName;
	String endName;
	ImageButton button;

	public TransferPlanCallBack(Context context, String startName,
			String endName, ImageButton button) {
		this.context = context;
		this.startName = startName;
		this.endName = endName;
		this.button = button;
	}

	@Override
	public void onResult(Object result) {
		// A null result returns without enabling the button; any other result enables it before
		// parsing.
		if (result != null) {
			button.setEnabled(true);
			JSONObject transferJson = (JSONObject) ResponseParser
					.parseResponse(result);
			if (transferJson != null) {
				Intent intent = new Intent();
				intent.setClass(context, RidePlanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("activity_title", "换乘方案");
				// The raw response string is passed rather than the parsed object, along with the
				// start and end stop names.
				bundle.putString("data", result.toString());
				bundle.putString("startStopName", startName);
				bundle.putString("endStopName", endName);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				ToastUtil.show(context, "没有换乘方案");
			}
		}
	}

}
