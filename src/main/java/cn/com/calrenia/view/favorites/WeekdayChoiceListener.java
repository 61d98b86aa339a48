/*
 * Records each checkbox change in the weekday dialog into the flag array it shares with
 * WeekdayConfirmListener, indexed 0 for Monday to 6 for Sunday.
 */
package cn.com.calrenia.view.favorites;

import android.content.DialogInterface;

/**
 * 星期选择监听
 */
class WeekdayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final BookReminderActivity activity;
    private final boolean[] weekdayChoices;

    WeekdayChoiceListener(BookReminderActivity activity, boolean weekdayChoices[]) {
        this.activity = activity;
        this.weekdayChoices = weekdayChoices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isCheck) {
        weekdayChoices[which] = isCheck;
    }

}
