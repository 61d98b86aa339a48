/*
 * Handles the weekday dialog's cancel button by doing nothing; the dialog closes and weekText
 * keeps the empty value set when the dialog opened.
 */
package cn.com.calrenia.view.favorites;

import android.content.DialogInterface;

/**
 * 星期选择取消监听
 */
class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final BookReminderActivity activity;

    DialogCancelListener(BookReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
