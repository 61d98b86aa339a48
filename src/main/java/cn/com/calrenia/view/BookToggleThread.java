/*
 * Flips a booked reminder between flag 1 and 2 and sends it through ReminderClient. It then posts
 * a ReminderUpdateTask carrying the outcome, new flag and switch button to the fragment's handler,
 * so the UI work runs on that handler's thread.
 */
package cn.com.calrenia.view;

import android.widget.ImageButton;

import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.model.ReminderEntity;

class BookToggleThread extends Thread {
    final BookReminderClickListener listener;
    private final ReminderEntity reminder;
    private final ImageButton button;

    BookToggleThread(BookReminderClickListener listener,
            ReminderEntity reminder, ImageButton button) {
        this.listener = listener;
        this.reminder = reminder;
        this.button = button;
    }

    @Override
    public void run() {
        // The flag is changed in the shared entity before the request, so the list holds the new
        // value even when the update returns false. Flag values other than 1 or 2 pass through
        // unchanged and are still sent.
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
