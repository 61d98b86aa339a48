package cn.com.calrenia.view.bus;

import android.content.DialogInterface;
import android.widget.AdapterView;

import cn.com.calrenia.util.ClickThrottle;

/**
 * Deletes a saved stop by name after confirmation.
 */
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

        // Casts the row to String, while the tap handler casts the same adapter's rows to
        // StopCollectEntity.
        String stopName = (String) adapterView.getItemAtPosition(position);
        owner.owner.stopDao.removeStop(stopName);
        // Refresh runs after the removal so the list redraws.
        owner.owner.refreshList();

    }
}
