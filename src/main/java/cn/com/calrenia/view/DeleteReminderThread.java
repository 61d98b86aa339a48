/*
 * Deletes one reminder through ReminderClient on a background thread. It then posts a
 * ReminderUpdateTask holding only the success flag to the fragment's handler, so the result is
 * applied on that handler's thread.
 */
package cn.com.calrenia.view;

import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.model.ReminderEntity;

class DeleteReminderThread extends Thread {
    final DeleteConfirmListener listener;
    private final int position;

    DeleteReminderThread(final DeleteConfirmListener listener,
            final int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        ReminderClient client = new ReminderClient();
        // The entry is looked up when the thread runs, using the position captured when the dialog
        // was built.
        final ReminderEntity reminder = listener.parent.reminders
                .get(position);
        boolean result = client.deleteReminder(reminder);

        RemindersFragment.ReminderUpdateTask task = listener.parent.fragment.new ReminderUpdateTask();
        task.setSuccess(result);
        listener.parent.fragment.handler.post(task);
    }
}
