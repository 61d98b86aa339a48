/*
 * Handles the exit dialog's button: unless the tap is a throttled repeat, it sends the user to the
 * home screen, marks MainActivity for a fresh launch, saves the reminder with flag 2 if one was
 * given, and then ends the app's own process.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.ClickThrottle;

class ExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final ReminderEntity reminder;


    ExitClickListener(MainActivity activity, ReminderEntity reminder) {
        this.activity = activity;
        this.reminder = reminder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ClickThrottle.isDoubleClick()) {
            Intent back = new Intent(Intent.ACTION_MAIN);
            back.addCategory(Intent.CATEGORY_HOME);
            back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(back);
            MainActivity.firstLaunch = true;
            if (reminder != null) {
                reminder.setFlag(2);
                // The reminder is written before the process is killed, because nothing after
                // killProcess gets the chance to run.
                activity.reminderDao.update(reminder);
            }
            int myPid = Process.myPid();
            Process.killProcess(myPid);
            System.exit(0);
        }
    }
}
