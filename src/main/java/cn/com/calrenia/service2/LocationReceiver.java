/*
 * Checks the fix in each "LOCATION" broadcast against destination coordinates stored in
 * preferences under down_lat and down_lng, and calls DownSchedule.alertArrival when the fix is in
 * range.
 */
package cn.com.calrenia.service2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.util.DistanceUtil;
import cn.com.calrenia.util.PrefsUtil;

import com.baidu.location.BDLocation;

class LocationReceiver extends BroadcastReceiver {
	final DownSchedule schedule;

	LocationReceiver(DownSchedule schedule) {
		this.schedule = schedule;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("LOCATION")) {
			BDLocation location = (BDLocation) intent.getExtras().get("GPS_DATA");
			double lat = location.getLatitude();// 获取到的纬度
			double lon = location.getLongitude();// 获取到的经度
			// The destination is read fresh on every fix, so a changed stop takes effect with the
			// next broadcast.
			double destLat = Double.valueOf(PrefsUtil.getString(
					schedule.getApplicationContext(), "down_lat"));
			double destLon = Double.valueOf(PrefsUtil.getString(
					schedule.getApplicationContext(), "down_lng"));
			// Both points are passed longitude first, then latitude.
			Double distance = DistanceUtil.getDistance(lon, lat, destLon, destLat);
			// intValue truncates, so a distance of 99.9 becomes 99 and alerts, while 100.0 does
			// not.
			if (distance.intValue() < 100) {
				schedule.alertArrival();
			}

		}
	}
}
