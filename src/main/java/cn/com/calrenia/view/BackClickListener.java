/*
 * Forwards back-button clicks to the activity's onBack and drops clicks that ClickThrottle reports
 * as repeats.
 */
package cn.com.calrenia.view;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

/**
 * The back button. It hands textButton to onBack.
 */
class BackClickListener implements View.OnClickListener {
    final ArroudActivity activity;

    BackClickListener(ArroudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // textButton is read when the click happens, not captured at construction.
        activity.onBack(activity.textButton);
    }
}
