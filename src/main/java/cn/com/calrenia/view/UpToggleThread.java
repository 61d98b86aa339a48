/*
 * Flips an up reminder between flag 1 and 2 and sends it with ReminderClient.updateReminder. It
 * then posts a ReminderUpdateTask with the result, new flag and button to the fragment's handler,
 * so the UI is updated on that handler's thread.
 */
package cn.com.calrenia.view;

import android.widget.ImageButton;

import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.model.ReminderEntity;

class UpToggleThread extends Thread {
    final UpReminderClickListener listener;
    private final ReminderEntity reminder;
    private final ImageButton button;

    UpToggleThread(UpReminderClickListener listener,
            ReminderEntity reminder, ImageButton button) {
        this.listener = listener;
        this.reminder = reminder;
        this.button = button;
    }

    @Override
    public void run() {
        // Other flag values are left as they are but still sent. The entity is changed in place
        // before the request returns.
        switch (reminder.getFlag()) {
            case 1:
                reminder.setFlag(2);
                break;
            case 2:
                reminder.setFlag(1);
                break;
        }

        ReminderClient client = new ReminderClient();
        boolean result = client.updateReminder(reminder);
        RemindersFragment.ReminderUpdateTask task = listener.adapter.fragment.new ReminderUpdateTask();
        task.setTaskParams(result, reminder.getFlag().intValue(), button);
        listener.adapter.fragment.handler.post(task);
    }
}
