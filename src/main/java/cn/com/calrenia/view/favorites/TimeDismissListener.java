/*
 * Shows the reminder time once the time picker closes by copying BookReminderActivity.alarmTime
 * into its label. The label shows whatever was last stored, or null if no time was ever set.
 */
package cn.com.calrenia.view.favorites;

import android.content.DialogInterface;

/**
 * 时间选择消失监听
 */
class TimeDismissListener implements DialogInterface.OnDismissListener {

    final BookReminderActivity activity;

    TimeDismissListener(BookReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.timeView.setText(activity.alarmTime);
    }

}
