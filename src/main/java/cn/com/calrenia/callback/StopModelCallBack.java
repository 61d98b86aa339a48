/*
 * Builds one row for each entry of a stop status response, with its no, upDown, name, destination
 * and a line about the nearest bus, then shows the rows through a new StopModelAdapter.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.widget.ListView;

import cn.com.calrenia.adapter.StopModelAdapter;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.util.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopModelCallBack implements ResultCallback<Object> {

	Context context;
	ListView listView;
	List<Map<String, Object>> stops = new ArrayList<Map<String, Object>>();
	StopModelAdapter adapter;
	
	public StopModelCallBack(Context context, ListView listView,
			StopModelAdapter adapter, List<Map<String, Object>> stops) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		// The caller's list is kept and appended to, so new rows follow any it already held and
		// the caller sees them.
		this.stops = stops;
	}

	@Override
	public void onResult(Object result) {
		if (!String.valueOf(result).equals("")) {
			
			JSONArray busJsonArray = (JSONArray) ResponseParser.parseResponse(result);
			
			if (busJsonArray != null) {
				int  count = busJsonArray.length();
				try {
					for (int i = 0; i < count; i++) {
						JSONObject stopStatus = busJsonArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("no", stopStatus.getString("no"));
							map.put("upDown", stopStatus.getString("upDown"));
							map.put("name", stopStatus.getString("name"));
							map.put("destination", stopStatus.getString("destination"));
							String info = "无车辆信息";
						    // Without stopNum the row keeps the no-vehicle-information text.
						    if (stopStatus.has("stopNum")) {
						    	// stopNum is read as a string and parsed; a non-numeric value
						    	// throws NumberFormatException, which the JSONException handler
						    	// does not catch.
						    	int stopNum = Integer.valueOf(stopStatus.getString("stopNum"));
						    	if (stopNum == 0) {
									info = "最近一辆车即将到达";
								} else if (stopNum > 0 && stopNum <= 2) {
									// For 1 or 2 stops the stop-to-bus distance is truncated to
									// whole metres: stopNum "2" with 356.8 gives
									// "最近一辆车距离2站，约356米", and timeDis "3" appends "，预计3分到达".
									Double distance = DistanceUtil.getDistance(
											stopStatus.getDouble("stopLng"),
											stopStatus.getDouble("stopLat"),
											stopStatus.getDouble("busLng"),
											stopStatus.getDouble("busLat"));
									info = "最近一辆车距离" + stopStatus.getString("stopNum") + "站，约" + distance.intValue() + "米";
									if (stopStatus.has("timeDis")) {
										info = info	+ "，预计" + stopStatus.getString("timeDis") + "分到达";
									}
								} else if (stopNum > 2) {
									info = "最近一辆车距离"+ stopStatus.getString("stopNum") + "站";
									if (stopStatus.has("timeDis")) {
										info = info	+ "，预计" + stopStatus.getString("timeDis") + "分到达";
									}
								} else {
									// Only a negative stopNum reaches this branch, shown as the
									// bus having arrived.
									info = "车辆已到站";
								}
						    }
							
							map.put("info", info);
							stops.add(map);
					}
					// The adapter passed in is replaced by a new one over the whole stops list.
					this.adapter = new StopModelAdapter(context, stops);
					listView.setAdapter(this.adapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
