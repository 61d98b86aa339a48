/*
 * Serves as the cancel button of the delete-saved-line dialog. Its onClick does nothing, so
 * pressing it only closes the dialog.
 */
package cn.com.calrenia.view.bus;

import android.content.DialogInterface;

class LineCollectCancelListener implements DialogInterface.OnClickListener {
    final LineCollectItemLongClickListener owner;

    LineCollectCancelListener(LineCollectItemLongClickListener aThis) {
        this.owner = aThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
