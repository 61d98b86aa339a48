/*
 * Negative-button handler for the single-notice delete dialog. Its body is empty, so pressing it
 * only dismisses the dialog.
 */
package cn.com.calrenia.view.more;

import android.content.DialogInterface;

class NoticeCancelDialogListener implements DialogInterface.OnClickListener {
    final NoticeItemLongClickListener parent;

    NoticeCancelDialogListener(NoticeItemLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
