/*
 * Opens the booked-reminder screen from the reminders fragment. If the fragment's DAO already
 * holds three or more reminders of message type 3, it shows a toast asking the user to delete one
 * first.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.ToastUtil;
import cn.com.calrenia.view.favorites.BookReminderActivity;

class AddReminderClickListener implements View.OnClickListener {
    final RemindersFragment fragment;

    AddReminderClickListener(RemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // The cap is checked against stored rows on every click, so a reminder deleted elsewhere
        // frees a slot at once.
        if (fragment.reminderDao.countByMessageType(3) >= 3) {
            ToastUtil.show(fragment.rootView.getContext(), "您的预约提醒已达到上限3个，请先手动删除再设定");
        } else {
            Intent intent = new Intent();
            intent.setClass(fragment.rootView.getContext(),
                    BookReminderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity_title", "预约提醒");
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
    }
}
