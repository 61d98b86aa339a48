/*
 * Handles the confirm button of the delete-saved-line dialog. It keeps the list and the row
 * position captured at the long press, and reaches the LineFragment through owner.owner.
 */
package cn.com.calrenia.view.bus;

import android.content.DialogInterface;
import android.widget.AdapterView;

import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.util.ClickThrottle;

class LineCollectDeleteListener implements DialogInterface.OnClickListener {

    private final AdapterView adapterView;
    private final int position;
    final LineCollectItemLongClickListener owner;

    LineCollectDeleteListener(LineCollectItemLongClickListener aThis,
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

        // The row is fetched when confirm is pressed, using the stored position. Its boxed id is
        // narrowed to int for removeById, and the fragment's list is then refreshed.
        LineCollectEntity lineCollectEntity = (LineCollectEntity) adapterView.getItemAtPosition(position);
        owner.owner.lineDao.removeById(lineCollectEntity.getId().intValue());
        owner.owner.refreshList();
    }
}
