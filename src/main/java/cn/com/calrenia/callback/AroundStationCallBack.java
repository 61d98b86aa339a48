/*
 * Turns a nearby-stations response into station records, each with a name, coordinates and whole
 * distance from the given location, and shows them either in a list or as map markers. The
 * constructor used decides the display: one sets listView, the other sets map.
 * StopItemClickListener and MarkerClickListener, and through the latter InfoClickListener, read
 * the stations list and stationButton after onResult has filled them.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calrenia.R;
import cn.com.calrenia.adapter.AroundAdapter;
import cn.com.calrenia.base.ResultCallback;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.util.DistanceUtil;
import cn.com.calrenia.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AroundStationCallBack implements ResultCallback<Object> {
	BDLocation location;
	InfoWindow infoWindow;
	ListView listView;
	TextView emptyView;
	Context context;
	BaiduMap map;
	Button stationButton = null;
	/**
	 * Each entry holds name, dis, and lat and lng as strings; an entry's index is also the zIndex
	 * of its map marker.
	 */
	List<Map<String, Object>> stations = new ArrayList<Map<String, Object>>();
	public AroundStationCallBack(Context context, ListView listView,
			TextView emptyView, BDLocation location) {
		this.context = context;
		this.listView = listView;
		this.emptyView = emptyView;
		this.location = location;
	}

	public AroundStationCallBack(Context context, BaiduMap map,
			BDLocation location) {
		this.context = context;
		this.map = map;
		this.location = location;
	}

	@Override
	public void onResult(Object result) {

		JSONArray stationJsonArray = (JSONArray) ResponseParser.parseResponse(result, false);
		if (stationJsonArray != null) {
			JSONObject stationObject;
			try {

				int count = stationJsonArray.length();
				for (int i = 0; i < count; i++) {
					stationObject = stationJsonArray.getJSONObject(i);
					// This local map hides the BaiduMap field only inside the loop; after the
					// loop, map refers to the field again.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", stationObject.getString("name"));
					double lng = stationObject.getDouble("lng");
					double lat = stationObject.getDouble("lat");
					// Longitude comes before latitude for both points; intValue then truncates, so
					// 87.9 is stored as 87.
					Double dis = DistanceUtil.getDistance(
							location.getLongitude(), location.getLatitude(),
							lng, lat);
					map.put("dis", dis.intValue());
					map.put("lat", stationObject.getString("lat"));
					map.put("lng", stationObject.getString("lng"));
					stations.add(map);
				}
				if(listView != null){
					AroundAdapter adapter = new AroundAdapter(
							context, stations);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new StopItemClickListener(this));
					
				}else if(map != null){
					BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.station_rmap);
					for(int i = 0; i< stations.size(); i++){
						double lat = Double.valueOf(stations.get(i).get("lat").toString());
						double lng = Double.valueOf(stations.get(i).get("lng").toString());
						LatLng latLng = new LatLng(lat, lng);
						// Each marker's zIndex is its index in stations, which is how
						// MarkerClickListener finds the clicked station's name.
						MarkerOptions option = new MarkerOptions()
							    .position(latLng)
							    .icon(bitmap)
							    .zIndex(i);
						map.addOverlay(option);
					}
					// One button is made per result and reused as the info window content for
					// whichever marker is clicked.
					stationButton = new Button(context);
					stationButton.setBackgroundResource(R.drawable.rmap_station_name2);
					map.setOnMarkerClickListener(new MarkerClickListener(this));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no parsed array, the list is hidden and the empty view shown; on a map, a toast
			// says there are no nearby stations.
			if(listView != null && emptyView!=null){
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}else if(map != null){
				ToastUtil.show(context, "暂无周边站点");
			}
		}

	}
}
