/*
 * Shows the clicked station's name in an info window above its marker and makes that window open
 * the station's page.
 */
package cn.com.calrenia.callback;

import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

	class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

		AroundStationCallBack owner;

		MarkerClickListener(AroundStationCallBack owner) {
			this.owner = owner;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// getZIndex gives the station's index in the stations list, because
			// AroundStationCallBack set each marker's zIndex to it.
			owner.stationButton.setText(owner.stations.get(marker.getZIndex())
					.get("name").toString());

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			owner.stationButton.setLayoutParams(params);
			final LatLng ll = marker.getPosition();

			// 用站点名称按钮作为弹出窗口内容
			owner.infoWindow = new InfoWindow(owner.stationButton, ll, -85);
			// The window is placed at the marker's position with a vertical offset of -85, lifting
			// it above the marker.
			owner.map.showInfoWindow(owner.infoWindow);
			owner.stationButton.setOnClickListener(new InfoClickListener(this));
			// Returning true marks the click as handled by this listener.
			return true;
		}

	}
