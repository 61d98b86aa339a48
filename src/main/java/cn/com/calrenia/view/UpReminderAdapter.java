/*
 * Lists the fragment's upReminders as rows showing line, end stop, stop name, how early to alert
 * and an on/off switch wired to UpReminderClickListener. Count and items read the live list
 * directly.
 */
package cn.com.calrenia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.calrenia.R;

class UpReminderAdapter extends BaseAdapter {
    final RemindersFragment fragment;

    UpReminderAdapter(RemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object getItem(int position) {
        return fragment.upReminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return fragment.upReminders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; convertView is not reused.
        View reminderView = LayoutInflater.from(
                fragment.rootView.getContext()).inflate(
                R.layout.item_reminder_up, null);
        TextView lineNameView = (TextView) reminderView
                .findViewById(R.id.item_reminder_up_tv_lineName);
        TextView endStopView = (TextView) reminderView
                .findViewById(R.id.item_reminder_up_tv_endStopName);
        TextView stopNameView = (TextView) reminderView
                .findViewById(R.id.item_reminder_up_tv_upStopName);
        TextView stopNumView = (TextView) reminderView
                .findViewById(R.id.item_reminder_up_Num);
        ImageButton button = (ImageButton) reminderView
                .findViewById(R.id.item_reminder_up_ib_kg);

        lineNameView.setText(fragment.upReminders.get(position).getLineName());
        endStopView.setText(fragment.upReminders.get(position).getEndStop());
        stopNameView.setText(fragment.upReminders.get(position).getStopName());

        // stopNum includes the stop itself, so 1 shows the arriving text. For example, stopNum 4
        // shows "提前3站".
        if (fragment.upReminders.get(position).getStopNum().intValue() == 1) {
            stopNumView.setText("即将到站");
        } else {
            stopNumView.setText("提前"
                    + (fragment.upReminders.get(position).getStopNum() - 1)
                    + "站");
        }

        // Only flag 1 shows the on image.
        if (fragment.upReminders.get(position).getFlag().intValue() == 1) {
            button.setImageResource(R.drawable.on);
        } else {
            button.setImageResource(R.drawable.off);
        }
        // The listener gets this row's position and button so the later toggle task can redraw it.
        button.setOnClickListener(new UpReminderClickListener(this, position,
                button));
        return reminderView;
    }

}
