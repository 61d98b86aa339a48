/*
 * Redraws bus markers on the activity's Baidu map when it receives message 1, as sent by
 * BusRefreshTask. Old markers in activity.markers are removed from the map and the list is
 * cleared. One marker per entry in AppConfig.busList is then added and recorded, so the list
 * matches what this handler last drew.
 */
package cn.com.calrenia.view;

import android.os.Handler;
import android.os.Message;

import cn.com.calrenia.R;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.BusEntity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class BusMarkerHandler extends Handler {
    final RealMapActivity activity;

    BusMarkerHandler(RealMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // One descriptor is built per refresh and shared by every marker drawn in it.
            final BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.bus123);

            if (!activity.markers.isEmpty()) {
                for (int i = 0; i < activity.markers.size(); i++) {
                    Marker m = activity.markers.get(i);
                    if (m != null) {
                        m.remove();
                    }
                }
            }
            // Clearing happens even when nothing was removed, so the list starts empty before the
            // new markers are added.
            activity.markers.clear();
            for (BusEntity be : AppConfig.busList) {
                double gpsLatitude = be.getLat();
                double gpsLongitude = be.getLng();

                final LatLng point = new LatLng(gpsLatitude, gpsLongitude);

                // 构建MarkerOption，用于在地图上添加
                MarkerOptions option = new MarkerOptions().position(point)
                        .icon(bitmap).zIndex(100);

                // With no map yet, every bus is skipped and markers stays empty for this round.
                if (activity.baiduMap != null) {
                    final Marker m = (Marker) activity.baiduMap
                            .addOverlay(option);
                    m.setTitle("bus");
                    activity.markers.add(m);
                }
            }
        }
    }
}
