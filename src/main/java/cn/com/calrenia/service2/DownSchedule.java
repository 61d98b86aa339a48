/*
 * Background service for a get-off reminder. While running, a poll thread asks the application's
 * shared Baidu location client for a fix every ten seconds. LocationReceiver, registered here for
 * "LOCATION" broadcasts, compares each fix with the saved stop. When the fix is close enough,
 * alertArrival stops polling and the service. It then shows a notification if the app is in the
 * background, or plays a ringtone with a toast if not, and broadcasts "CHANGE_ON_OFF". The
 * volatile running flag is what ends the poll loop.
 */
package cn.com.calrenia.service2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Vibrator;

import cn.com.calrenia.R;
import cn.com.calrenia.Splash;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.application.BusApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class DownSchedule extends Service {
	private LocationClient locationClient;
	/**
	 * Created in the field initializer, so it exists before onCreate registers it and onDestroy
	 * unregisters it.
	 */
	private BroadcastReceiver locationReceiver = new LocationReceiver(this);
	public Vibrator vibrator;
	LocationPollThread pollThread = new LocationPollThread();
	volatile boolean running = false;
	BDLocation lastLocation;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter intentFilter = new IntentFilter("LOCATION");
		registerReceiver(this.locationReceiver, intentFilter);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The client is read from the application on each start and is set before the poll thread
		// that uses it is started.
		this.locationClient = ((BusApplication) getApplication()).locationClient;
		running = true;
		// A start while the poll thread runs keeps that thread; a thread can be started only once.
		if (!pollThread.isAlive()) {
			pollThread = new LocationPollThread();
			pollThread.start();
		}
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(this.locationReceiver);
		running = false;
		super.onDestroy();
	}

	public void alertArrival() {
		// Clearing running ends the poll loop after its current sleep, up to ten seconds later.
		running = false;
		stopSelf();
		if (AppConfig.isAppInBackground(this)) {
			NotificationManager notificationManager = (NotificationManager) getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notifyObj = new Notification(R.drawable.logo120,
					"车辆到达预设站点！", System.currentTimeMillis());
			// Tapping the notification launches the app through Splash in a new or reset task.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(getPackageName(), Splash.class
					.getName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			notifyObj.setLatestEventInfo(
					getApplicationContext().getApplicationContext(), "下车提醒",
					"您所坐车辆即将到达预设站点！", PendingIntent.getActivity(this, 0, intent, 0));
			notifyObj.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notifyObj);
		} else {
			new RingtoneThread(this).start();
		}
		// Sent in both branches, after the alert has been raised.
		Intent broadcast = new Intent();
		broadcast.setAction("CHANGE_ON_OFF");
		sendBroadcast(broadcast);
	}

	class LocationPollThread extends Thread {
		LocationPollThread() {
		}

		@Override
		public void run() {
			while (DownSchedule.this.running) {
				DownSchedule.this.locationClient.requestLocation();
				try {
					// Ten-second polling interval; an interrupt is only printed, and the loop
					// checks running again.
					Thread.sleep(10000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
