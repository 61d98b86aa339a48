/*
 * Handles a tap on a down reminder's switch. It shows the loading dialog, builds an Intent for the
 * DownSchedule service and starts a DownToggleThread, which flips the flag and starts or stops
 * that service.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import cn.com.calrenia.R;
import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.util.ClickThrottle;

class DownReminderClickListener implements View.OnClickListener {
    final DownReminderAdapter adapter;
    private final int position;
    private final ImageButton button;

    DownReminderClickListener(DownReminderAdapter adapter, int position,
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
        ReminderEntity reminder = adapter.fragment.downReminders.get(position);
        Intent intent = new Intent(adapter.fragment.getActivity(), DownSchedule.class);
        final Thread thread = new DownToggleThread(this, reminder, intent, button);
        thread.start();
        // The switch image is set right away, opposite to the flag as read here: 1 shows off and
        // any other value shows on.
        if (adapter.fragment.downReminders.get(position).getFlag().intValue() == 1) {
            button.setImageResource(R.drawable.off);
        } else {
            button.setImageResource(R.drawable.on);
        }
    }
}
