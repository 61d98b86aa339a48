package cn.com.calrenia;

import android.content.Intent;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.callback.ReminderSyncCallBack;
import cn.com.calrenia.callback.RemoveReminderCallBack;
import cn.com.calrenia.util.AppInitializer;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.view.MainActivity;
import cn.com.calrenia.view.WelcomeActivity;

/**
 * 启动导航器<br>
 */
class SplashNavigator implements Runnable {
	/**
	 * Reads reminderSyncRequest and reminderDao from this activity, and finishes it after starting
	 * the next screen.
	 */
	final Splash splash;

	SplashNavigator(final Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		Splash.sScheduleNavigation = true;
		// Return value is ignored; called only for whatever side effect it has.
		AppConfig.isFirstLaunchToday();
		final boolean alreadyUsed = PrefsUtil.getBoolean(splash,
				"UESD_3.1.2");
		// 首次使用
		if (!alreadyUsed) {
			// Initialization runs before the task is submitted and before the welcome screen
			// opens.
			AppInitializer.initApp(splash);
			splash.reminderSyncRequest.submitDeviceResetTask(splash,
					new RemoveReminderCallBack(splash),
					new String[] { "calrenia/" + com.wbtech.ums.common.a.h(splash) });

			Intent intent = new Intent(splash, WelcomeActivity.class);
			splash.startActivity(intent);
			splash.finish();
		} else {

			// Returning users get a web task listing this device's reminder uuids, then the main
			// screen.
			splash.reminderSyncRequest.submitReminderSyncTask(splash,
					new ReminderSyncCallBack(), new String[] { splash.reminderDao.joinUuids() });

			Intent intent = new Intent(splash, MainActivity.class);
			splash.startActivity(intent);
			splash.finish();
		}
	}
}
