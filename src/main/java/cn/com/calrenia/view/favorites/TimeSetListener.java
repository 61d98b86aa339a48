/*
 * Turns the hour and minute picked in the time dialog into an "HH:mm" string stored in
 * BookReminderActivity.alarmTime, using the Calendar passed in when the dialog opened.
 */
package cn.com.calrenia.view.favorites;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 时间设置监听
 */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final BookReminderActivity activity;
    private final Calendar calendar;

    TimeSetListener(BookReminderActivity activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Date.toString writes the time as HH:mm:ss, so splitting on ":" leaves a first piece
        // ending in the two hour digits and a second piece holding the minutes. Example: for 8:30
        // the first piece ends in "08" and the second is "30", giving "08:30".
        String[] str = calendar.getTime().toString().split(":");
        int index = str[0].length();
        activity.alarmTime = str[0].substring(index - 2, index) + ":" + str[1];
    }

}
