/*
 * Lists the fragment's downReminders as rows showing line, end stop, stop name, how early to alert
 * and an on/off switch wired to DownReminderClickListener. Count and items come straight from the
 * live list.
 */
package cn.com.calrenia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.calrenia.R;

class DownReminderAdapter extends BaseAdapter {
    final RemindersFragment fragment;

    DownReminderAdapter(RemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object getItem(int position) {
        return fragment.downReminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return fragment.downReminders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row; convertView is ignored.
        View reminderView = LayoutInflater.from(
                fragment.rootView.getContext()).inflate(
                R.layout.item_reminder_down, null);
        TextView lineNameView = (TextView) reminderView
                .findViewById(R.id.item_reminder_down_tv_lineName);
        TextView endStopView = (TextView) reminderView
                .findViewById(R.id.item_reminder_down_tv_endStopName);
        TextView stopNameView = (TextView) reminderView
                .findViewById(R.id.item_reminder_down_tv_downStopName);
        TextView stopNumView = (TextView) reminderView
                .findViewById(R.id.item_reminder_down_Num);
        ImageButton button = (ImageButton) reminderView
                .findViewById(R.id.item_reminder_down_ib_kg);

        lineNameView.setText(fragment.downReminders.get(position).getLineName());
        endStopView.setText(fragment.downReminders.get(position).getEndStop());
        stopNameView.setText(fragment.downReminders.get(position).getStopName());

        // stopNum counts the target stop itself, so 1 shows the arriving text and larger values
        // show one less. For example, stopNum 3 gives "提前2站".
        if (fragment.downReminders.get(position).getStopNum().intValue() == 1) {
            stopNumView.setText("即将到站");
        } else {
            stopNumView.setText("提前"
                    + (fragment.downReminders.get(position).getStopNum() - 1)
                    + "站");
        }

        // Flag 1 shows the on image; every other value shows off.
        if (fragment.downReminders.get(position).getFlag().intValue() == 1) {
            button.setImageResource(R.drawable.on);
        } else {
            button.setImageResource(R.drawable.off);
        }
        // Position and button are captured per row so the listener can find the reminder and later
        // change this button's image.
        button.setOnClickListener(new DownReminderClickListener(this, position,
                button));
        return reminderView;
    }

}
