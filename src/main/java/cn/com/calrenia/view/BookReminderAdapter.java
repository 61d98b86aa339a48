/*
 * Feeds the fragment's bookReminders list to a list view, with one row per reminder showing line,
 * end stop, stop, weekdays, alarm time and an on/off switch. Count and items read the live list,
 * so changes to it show only after the adapter is told to refresh. Each switch gets a
 * BookReminderClickListener bound to its row position, which starts the toggle round trip.
 */
package cn.com.calrenia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.calrenia.R;

class BookReminderAdapter extends BaseAdapter {
    final RemindersFragment fragment;

    BookReminderAdapter(RemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object getItem(int position) {
        return fragment.bookReminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getCount() {
        return fragment.bookReminders.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View reminderView = LayoutInflater.from(
                fragment.rootView.getContext()).inflate(
                R.layout.item_reminder_book, null);
        TextView lineNameView = (TextView) reminderView
                .findViewById(R.id.item_reminder_book_tv_lineName);
        TextView endStopView = (TextView) reminderView
                .findViewById(R.id.item_reminder_book_tv_endStopName);
        TextView stopNameView = (TextView) reminderView
                .findViewById(R.id.item_reminder_book_tv_bookStopName);
        TextView weekView = (TextView) reminderView
                .findViewById(R.id.item_reminder_book_week);
        TextView alarmTimeView = (TextView) reminderView
                .findViewById(R.id.item_reminder_book_alermtime);
        ImageButton button = (ImageButton) reminderView
                .findViewById(R.id.item_reminder_book_ib_kg);

        lineNameView
                .setText(fragment.bookReminders.get(position).getLineName());
        endStopView.setText(fragment.bookReminders.get(position).getEndStop());
        stopNameView.setText(fragment.bookReminders.get(position).getStopName());

        // The week field is a comma-separated list of day numbers 1 to 7, each mapped to a Chinese
        // weekday character followed by a space. For example, "1,3,7" becomes "一 三 日 ", and any
        // other token is skipped.
        String weekStr = fragment.bookReminders.get(position).getWeek();
        String weekText = "";
        String[] parts = weekStr.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals("1")) {
                weekText = weekText + "一 ";
            } else if (parts[i].equals("2")) {
                weekText = weekText + "二 ";
            } else if (parts[i].equals("3")) {
                weekText = weekText + "三 ";
            } else if (parts[i].equals("4")) {
                weekText = weekText + "四 ";
            } else if (parts[i].equals("5")) {
                weekText = weekText + "五 ";
            } else if (parts[i].equals("6")) {
                weekText = weekText + "六 ";
            } else if (parts[i].equals("7")) {
                weekText = weekText + "日 ";
            }
        }
        weekView.setText(weekText);
        alarmTimeView.setText(fragment.bookReminders.get(position)
                .getAlarmTime());
        // Only flag 1 shows the on image; any other value, including 2, shows off.
        if (fragment.bookReminders.get(position).getFlag().intValue() == 1) {
            button.setImageResource(R.drawable.on);
        } else {
            button.setImageResource(R.drawable.off);
        }
        // The listener keeps this button so the posted toggle result can update its image later.
        button.setOnClickListener(new BookReminderClickListener(this, position,
                button));
        return reminderView;
    }

}
