/*
 * Handles the clear-all button of the line history screen. Unless ClickThrottle.isDoubleClick()
 * returns true, it empties the activity's historyDao and then redraws the list through
 * refreshHistory.
 */
package cn.com.calrenia.view;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

class ClearHistoryClickListener implements View.OnClickListener {
    final LineHistoryActivity activity;

    ClearHistoryClickListener(LineHistoryActivity aThis) {
        this.activity = aThis;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        activity.historyDao.clearAll();
        activity.refreshHistory();
    }
}
