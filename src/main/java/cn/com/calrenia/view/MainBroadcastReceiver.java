/*
 * Updates MainActivity's views according to the action of each broadcast it receives. The action
 * is compared with four fixed strings in separate if statements, so an intent runs only the branch
 * whose string it matches.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.calrenia.application.AppConfig;

/**
 * Handles app broadcasts by action name; the clear-data broadcast also clears the search inputs.
 */
class MainBroadcastReceiver extends BroadcastReceiver {
    MainBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    final MainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A city change first sets the title to AppConfig.getCityName() and then asks the activity
        // to request notices again.
        if (intent.getAction().equals("CHANGE_CITY")) {
            activity.titleView.setText(AppConfig.getCityName());
            activity.requestNotices();
        }

        if (intent.getAction().equals("CLEARN_DATA")) {
            activity.clearSearchInputs();
        }
        // The read and unread notice actions hide and show the moreNewImage badge, so the last of
        // these broadcasts received decides its state.
        if (intent.getAction().equals("NOTICE_READ")) {
            activity.moreNewImage.setVisibility(View.GONE);
        }
        if (intent.getAction().equals("NOTICE_NOREAD")) {
            activity.moreNewImage.setVisibility(View.VISIBLE);
        }
    }
}
