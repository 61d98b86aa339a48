/*
 * Toggles a down reminder through ReminderDao rather than ReminderClient. It flips the flag, stops
 * or starts the DownSchedule service to match, saves the entity, and posts a ReminderUpdateTask
 * that reports success as true every time.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.widget.ImageButton;

import cn.com.calrenia.database.ReminderDao;
import cn.com.calrenia.model.ReminderEntity;

class DownToggleThread extends Thread {
    final DownReminderClickListener listener;
    private final ReminderEntity reminder;
    private final Intent intent;
    private final ImageButton button;

    DownToggleThread(DownReminderClickListener listener,
            ReminderEntity reminder, Intent intent, ImageButton button) {
        this.listener = listener;
        this.reminder = reminder;
        this.intent = intent;
        this.button = button;
    }

    @Override
    public void run() {
        // Flag 1 becomes 2 and the service is stopped, while flag 2 becomes 1 and the service is
        // started. Any other flag leaves both the flag and the service unchanged, but the entity
        // is still saved.
        switch (reminder.getFlag()) {
            case 1:
                reminder.setFlag(2);
                listener.adapter.fragment.getActivity().stopService(intent);
                break;
            case 2:
                reminder.setFlag(1);
                listener.adapter.fragment.getActivity().startService(intent);
                break;
        }

        ReminderDao dao = new ReminderDao();
        dao.update(reminder);
        RemindersFragment.ReminderUpdateTask task = listener.adapter.fragment.new ReminderUpdateTask();
        task.setTaskParams(true, reminder.getFlag().intValue(), button);
        listener.adapter.fragment.handler.post(task);
    }
}
