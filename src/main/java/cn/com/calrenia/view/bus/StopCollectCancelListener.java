/*
 * Serves as the cancel button of the delete-saved-stop dialog. Its onClick does nothing, so
 * pressing it only closes the dialog.
 */
package cn.com.calrenia.view.bus;

import android.content.DialogInterface;

class StopCollectCancelListener implements DialogInterface.OnClickListener {
    final StopCollectItemLongClickListener owner;

    StopCollectCancelListener(StopCollectItemLongClickListener aThis) {
        this.owner = aThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
