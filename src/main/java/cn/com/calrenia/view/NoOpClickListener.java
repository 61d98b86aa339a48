/*
 * Dialog click handler that takes no action; it keeps the activity reference but never reads it.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;


    NoOpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
