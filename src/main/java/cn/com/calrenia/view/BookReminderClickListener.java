/*
 * Handles a tap on a booked reminder's switch. It shows the loading dialog, takes the reminder at
 * the stored position and hands it to a BookToggleThread, which does the update off the UI thread.
 */
package cn.com.calrenia.view;

import android.view.View;
import android.widget.ImageButton;

import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.util.ClickThrottle;

class BookReminderClickListener implements View.OnClickListener {
    final BookReminderAdapter adapter;
    private final int position;
    private final ImageButton button;

    BookReminderClickListener(BookReminderAdapter adapter, int position,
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
        // position was fixed when the row was built, so it indexes bookReminders by that row's
        // place.
        ReminderEntity reminder = adapter.fragment.bookReminders.get(position);
        final Thread thread = new BookToggleThread(this, reminder, button);
        thread.start();
    }
}
