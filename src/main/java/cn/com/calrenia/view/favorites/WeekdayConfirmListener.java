/*
 * On confirming the weekday dialog, builds the reminder's weekday list and its label from the
 * flags set by WeekdayChoiceListener. Weekday numbers go into activity.weekText and short names
 * make the label. The Monday-to-Friday and full-week sets are shown as single words.
 */
package cn.com.calrenia.view.favorites;

import android.content.DialogInterface;

import cn.com.calrenia.util.ClickThrottle;

/**
 * 星期选择确认监听
 */
class WeekdayConfirmListener implements android.content.DialogInterface.OnClickListener {

    final BookReminderActivity activity;
    private final boolean[] weekdayChoices;

    WeekdayConfirmListener(BookReminderActivity activity, boolean weekdayChoices[]) {
        this.activity = activity;
        this.weekdayChoices = weekdayChoices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ClickThrottle.isDoubleClick()) {
            String st = "";

            for (int i = 0; i < weekdayChoices.length; i++) {
                if (weekdayChoices[i]) {
                    st += activity.weekdayShortNames[i] + " ";
                    // Appends to weekText, which onClick resets when the dialog opens; e.g. Monday
                    // and Friday give "1,5," and the label "一 五 ".
                    activity.weekText += activity.weekdayNumbers[i] + ",";
                }
            }
            // Only an exact match of these strings is renamed, so any other set is shown as
            // listed.
            if (st.equals("一 二 三 四 五 ")) {
                st = "工作日";
            } else if (st.equals("一 二 三 四 五 六 日 ")) {
                st = "每天";
            }
            
            activity.dateView.setText(st);
        }
    }

}
