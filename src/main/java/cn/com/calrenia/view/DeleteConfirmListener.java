/*
 * Confirms deletion of the reminder at the given position in the long-click listener's list by
 * starting a DeleteReminderThread. Clicks that ClickThrottle flags as repeats start nothing.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

import cn.com.calrenia.util.ClickThrottle;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final RemindersFragment.ReminderLongClickListener parent;
    private final int position;

    DeleteConfirmListener(final RemindersFragment.ReminderLongClickListener parent,
            final int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // The delete request runs off the UI thread.
        final Thread thread = new DeleteReminderThread(this, position);
        thread.start();
    }

}
