/*
 * Handles a tap on an up reminder's switch. It shows the loading dialog, takes the reminder at
 * this row's position from upReminders and starts an UpToggleThread to change it off the UI
 * thread. Unlike the down switch, it does not change the switch image itself.
 */
package cn.com.calrenia.view;

import android.view.View;
import android.widget.ImageButton;

import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.ClickThrottle;

class UpReminderClickListener implements View.OnClickListener {
    final UpReminderAdapter adapter;
    private final int position;
    private final ImageButton button;

    UpReminderClickListener(UpReminderAdapter adapter, int position,
            ImageButton button) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        LoadingDialog.showLoading(adapter.fragment.getActivity());
        ReminderEntity reminder = adapter.fragment.upReminders.get(position);
        final Thread thread = new UpToggleThread(this, reminder, button);
        thread.start();
    }
}
