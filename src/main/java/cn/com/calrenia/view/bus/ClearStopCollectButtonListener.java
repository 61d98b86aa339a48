/*
 * Handles the clear-all button on the saved-stops tab. Unless ClickThrottle.isDoubleClick()
 * returns true, it empties the fragment's stopDao and then calls refreshList so the list redraws.
 */
package cn.com.calrenia.view.bus;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

class ClearStopCollectButtonListener implements View.OnClickListener {
    final BusStopFragment owner;

    ClearStopCollectButtonListener(BusStopFragment aThis) {
        owner = aThis;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        owner.stopDao.clearAll();
        owner.refreshList();
    }
}
