/*
 * Handles the confirm button of the delete-history dialog that a long press on a history row
 * opens. It holds the list and the row position captured at the long press, and the deletion goes
 * through the owning listener's activity.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;
import android.widget.AdapterView;

import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.ClickThrottle;

class HistoryItemDeleteListener implements DialogInterface.OnClickListener {

    private final AdapterView adapterView;
    private final int position;
    final LineHistoryItemLongClickListener owner;

    HistoryItemDeleteListener(LineHistoryItemLongClickListener aThis,
                                     AdapterView adapterView, int position) {
        this.owner = aThis;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ClickThrottle.isDoubleClick()) {
            return;
        }

        // The row is looked up when confirm is pressed, not at the long press, using the stored
        // position. Its boxed id is narrowed to int for removeById, and refreshHistory redraws the
        // list afterwards.
        LineHistoryEntity lineHistoryEntity = (LineHistoryEntity) adapterView.getItemAtPosition(position);
        owner.activity.historyDao.removeById(lineHistoryEntity.getId().intValue());
        owner.activity.refreshHistory();

    }
}
