/*
 * Handles the clear-all button on the saved-lines tab. Unless ClickThrottle.isDoubleClick()
 * returns true, it empties the fragment's lineDao and then calls refreshList so the list redraws.
 */
package cn.com.calrenia.view.bus;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

class ClearLineCollectButtonListener implements View.OnClickListener {
    final LineFragment owner;

    ClearLineCollectButtonListener(LineFragment aThis) {
        owner = aThis;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        owner.lineDao.clearAll();
        owner.refreshList();
    }
}
