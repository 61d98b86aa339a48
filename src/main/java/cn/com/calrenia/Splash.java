/*
 * Shows a full-screen splash layout and, when the static flag allows, schedules navigation to the
 * next screen after a fixed delay. On a scheduled run it first makes sure the NOTICE_ON preference
 * exists, defaulting it to true. The posted SplashNavigator later reads reminderSyncRequest and
 * reminderDao from this activity. onConfigurationChanged clears the static flag, so a later
 * onCreate only shows the layout and posts nothing.
 */
package cn.com.calrenia;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.task.ReminderSyncTaskSubmitter;
import cn.com.calrenia.util.PrefsUtil;

public class Splash extends Activity {
    /**
     * Static; a configuration change clears it while the navigation is pending, and
     * SplashNavigator sets it again.
     */
    public static boolean sScheduleNavigation = true;
    /**
     * postDelayed takes milliseconds, so the splash stays for 3 seconds.
     */
    private final int splashDelay = 3000;
    ReminderSyncTaskSubmitter reminderSyncRequest = new ReminderSyncTaskSubmitter();
    ReminderDao reminderDao = new ReminderDao();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects the request
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        if (sScheduleNavigation) {
            // set default notice receive, keeping the user's choice once there is one
            if (!getSharedPreferences(PrefsUtil.PREFS_NAME, MODE_PRIVATE).contains("NOTICE_ON"))
                PrefsUtil.putBoolean(this, "NOTICE_ON", true);
            // A Handler created here binds to the main looper, so SplashNavigator runs on the UI
            // thread where it may start activities.
            new Handler().postDelayed(new SplashNavigator(this), splashDelay);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        sScheduleNavigation = false;
    }
}
