/*
 * Handles the confirm button of the delete-saved-stop dialog. It keeps the list and the row
 * position captured at the long press, and reaches the BusStopFragment through owner.owner.
 */
package cn.com.calrenia.view.bus;

import android.content.DialogInterface;
import android.widget.AdapterView;

import cn.com.calrenia.util.ClickThrottle;

class StopCollectDeleteListener implements DialogInterface.OnClickListener {

    private final AdapterView adapterView;
    private final int position;
    final StopCollectItemLongClickListener owner;

    StopCollectDeleteListener(StopCollectItemLongClickListener aThis,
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

        // The adapter's rows are StopCollectEntity, as the tap handler casts them too.
        String stopName = ((cn.com.calrenia.model.StopCollectEntity) adapterView.getItemAtPosition(position)).getStopName();
        // Deletes by the row's stop name rather than by an id, and then refreshes the fragment's
        // list so the removed row disappears.
        owner.owner.stopDao.removeStop(stopName);
        owner.owner.refreshList();

    }
}
