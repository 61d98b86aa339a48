/*
 * Map marker click handler: tapping a marker titled "busstop" shows that stop's name in an info
 * window at the marker, and every click returns true.
 */
package cn.com.calrenia.view;

import android.view.ViewGroup;

import cn.com.calrenia.application.AppConfig;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
	final RealMapActivity activity;

	MarkerClickListener(RealMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		String title = marker.getTitle();
		if (title != null) {
			if (title.equals("busstop")) {
				// The marker's z-index is used as the index into AppConfig.stopList, so stop
				// markers must be created with a z-index equal to their list position.
				activity.stationButton.setText(AppConfig.stopList.get(marker.getZIndex()).getName());
				activity.stationButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				LatLng pt = marker.getPosition();
				activity.infoWindow = new InfoWindow(activity.stationButton, pt, -85);
				activity.baiduMap.showInfoWindow(activity.infoWindow);
			} else if (title.equals("bus")) {
			}
		}
		return true;
	}
}
