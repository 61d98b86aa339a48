/*
 * Used as a dialog button listener whose onClick does nothing, so that button only lets the
 * AlertDialog close.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final LineHistoryItemLongClickListener owner;

    NoOpDialogListener(LineHistoryItemLongClickListener aThis) {
        this.owner = aThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
