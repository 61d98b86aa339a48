/*
 * Turns a location fix into a nearby-stops request: latitude, longitude and accuracy radius are
 * boxed in that order and go through RemoteCall.form to RemoteCall.submit.
 */
package cn.com.calrenia.task;

import android.content.Context;

import com.baidu.location.BDLocation;

import cn.com.calrenia.base.ResultCallback;

/**
 * 周边站点
 */
public class LocationTaskSubmitter {
	/** 周边站点：p0 纬度, p1 经度, p2 定位精度半径 */
	public void queryAroundStations(Context context, ResultCallback<Object> callback, BDLocation location) {
		// location must not be null, because its getters are called before anything is sent.
		RemoteCall.submit(LocationTaskSubmitter.class, "queryAroundStations",
				RemoteCall.form(new Object[] { Double.valueOf(location.getLatitude()),
						Double.valueOf(location.getLongitude()), Float.valueOf(location.getRadius()) }),
				callback);
	}
}
