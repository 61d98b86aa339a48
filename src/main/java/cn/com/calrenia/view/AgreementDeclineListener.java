package cn.com.calrenia.view;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

/**
 * The terms dialog's decline button; it ends the whole process instead of only finishing the
 * activity.
 */
class AgreementDeclineListener implements View.OnClickListener {
    final MainActivity activity;

    AgreementDeclineListener(MainActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickThrottle reports as a double click is ignored.
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // Exit code 0; nothing runs after this line.
        System.exit(0);
    }
}
