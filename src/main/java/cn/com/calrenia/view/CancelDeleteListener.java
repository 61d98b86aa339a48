/*
 * Cancel button listener for the delete-reminder dialog. Its onClick does nothing, so choosing it
 * leaves the reminder in place.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final RemindersFragment.ReminderLongClickListener parent;

    CancelDeleteListener(final RemindersFragment.ReminderLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
