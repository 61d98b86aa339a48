/*
 * Nearby-stops activity that shows a map zoomed to level 14 with the user's location layer turned
 * on, and asks the application's shared location client for a fix. Results arrive as "LOCATION"
 * broadcasts, which a LocationReceiver bound to this activity handles. The receiver is registered
 * in initContent and unregistered in onDestroy, so the two calls must stay paired.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.ImageButton;

import cn.com.calrenia.R;
import cn.com.calrenia.application.BusApplication;
import cn.com.calrenia.base.BaseActivity;
import cn.com.calrenia.task.LocationTaskSubmitter;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

// 附近站点
public class ArroudActivity extends BaseActivity {
	MapView mapView = null;
	ImageButton textButton;
	LocationTaskSubmitter routeHelper = new LocationTaskSubmitter();
	BaiduMap baiduMap;
	private LocationClient locationClient;
	private BroadcastReceiver locationReceiver = new LocationReceiver(this);

	@Override
	public void initContent() {
		mapView = (MapView) findViewById(R.id.around);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.animateMapStatus(mapStatusUpdate);
		textButton = (ImageButton) findViewById(R.id.activity_text);
		textButton.setOnClickListener(new BackClickListener(this));
		// The receiver is registered before requestLocation so that it is already listening when
		// the result broadcast is sent.
		IntentFilter filter = new IntentFilter("LOCATION");
		ArroudActivity.this.registerReceiver(locationReceiver, filter);
		locationClient = ((BusApplication) getApplication()).locationClient;
		locationClient.requestLocation();
	}

	public ArroudActivity() {
		layoutId = R.layout.arroud_layout;
	}

	@Override
	public void onDestroy() {
		ArroudActivity.this.unregisterReceiver(locationReceiver);
		super.onDestroy();
	}
}
