/*
 * Application subclass that runs first in the process. Its onCreate copies the context, resources
 * and server address from resources into AppConfig, installs the resumed-activity counter, and
 * creates one shared LocationClient whose results are rebroadcast inside the app. Pages and
 * services reach that client through getInstance().locationClient.
 */
package cn.com.calrenia.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.com.calrenia.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用入口。设置 AppConfig 的全局数据，并持有全应用共用的定位客户端：
 * 每次定位结果以广播 "LOCATION"（附加数据 "GPS_DATA" 为 BDLocation）发出。
 */
public class BusApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before that.
	 */
	private static BusApplication instance;

	/**
	 * 共用的定位客户端，MainActivity 启动和停止，其它页面和服务调用 requestLocation()。
	 */
	public LocationClient locationClient;

	public static BusApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.appContext = getApplicationContext();
		AppConfig.appResources = getResources();
		AppConfig.serverUrl = getString(R.string.server_url);
		AppConfig.serverHost = getString(R.string.server_host);
		AppConfig.serverPort = getResources().getInteger(R.integer.server_port);
		// Registered before any activity starts, so the counter sees every resume and pause
		// starting from zero.
		registerActivityLifecycleCallbacks(new ActivityCounter());

		locationClient = new LocationClient(getApplicationContext());
		// The client is only created and wired up here; it is not started.
		locationClient.registerLocationListener(new LocationBroadcaster());
	}

	/**
	 * 把定位结果广播给 BoardView、附近页面和下车提醒服务。
	 */
	class LocationBroadcaster implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null results are dropped instead of being broadcast.
			if (location == null) {
				return;
			}
			Intent intent = new Intent("LOCATION");
			// setPackage limits delivery to this app's own receivers.
			intent.setPackage(getPackageName());
			intent.putExtra("GPS_DATA", location);
			sendBroadcast(intent);
		}
	}

	/**
	 * 统计处于前台的页面数，供 AppConfig.isAppInBackground 使用。
	 */
	static class ActivityCounter implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			// Android always pauses a resumed activity before it resumes another time, so the
			// count falls back to zero when no page is in front.
			AppConfig.resumedActivities++;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			AppConfig.resumedActivities--;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
