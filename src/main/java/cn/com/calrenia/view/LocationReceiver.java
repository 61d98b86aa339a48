/*
 * Reacts to "LOCATION" broadcasts that carry a BDLocation under "GPS_DATA". It puts the user's
 * position marker on the activity's Baidu map in following mode and moves the map to that point.
 * It then asks the route helper to load the stations around it, and AroundStationCallBack receives
 * the results.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.callback.AroundStationCallBack;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

class LocationReceiver extends BroadcastReceiver {
    final ArroudActivity activity;


    LocationReceiver(ArroudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals("LOCATION")) {
            BDLocation location = (BDLocation) intent.getExtras().get("GPS_DATA");
            // The accuracy circle uses the fix's radius, while the direction is the fixed value
            // 100 for every fix.
            activity.baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build());
            activity.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
            // 定位自身
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location
                    .getLongitude()));
            activity.baiduMap.animateMapStatus(msu);
            // 加载周边站点
            activity.routeHelper.queryAroundStations(ctx,
                    new AroundStationCallBack(activity, activity.baiduMap, location), location);
        }
    }
}
