/*
 * Lists the transfer plans for a trip. It parses the "data" extra into a JSONObject and shows the
 * start and end stop names. It then hands the same object to both the list adapter and the item
 * click listener, so a tapped row maps to the plan the adapter drew.
 */
package cn.com.calrenia.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.RidePlanAdapter;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.util.Logger;

import org.json.JSONObject;

/**
 * 换乘方案页面
 * 
 */
public class RidePlanActivity extends BaseActivity {
	ListView planList;
	RidePlanAdapter planAdapter;
	TextView startText;
	TextView endText;

	public RidePlanActivity() {
		layoutId = R.layout.rideplan;
	}

	@Override
	public void initContent() {
		Logger.log(getClass().getName(), intent.getExtras().getString("data"));
		Bundle bundle = intent.getExtras();
		// The parser's result is cast to JSONObject, so the response must parse to an object.
		JSONObject data = (JSONObject) ResponseParser.parseResponse(bundle.getString("data"));
		String startStopName = bundle.getString("startStopName");
		String endStopName = bundle.getString("endStopName");
		startText = (TextView) findViewById(R.id.ridePlan_tv_start);
		endText = (TextView) findViewById(R.id.ridePlan_tv_end);
		startText.setText(startStopName);
		endText.setText(endStopName);
		// 初始化适配器
		planList = (ListView) findViewById(R.id.ridePlan_lv);
		planAdapter = new RidePlanAdapter(this, data);
		planList.setAdapter(planAdapter);
		// 设置监听器
		planList.setOnItemClickListener(new PlanItemClickListener(this, data, startStopName, endStopName));
	}
}
