/*
 * Negative-button handler for the delete-all dialog. Its empty body leaves the notices untouched
 * while the dialog dismisses itself.
 */
package cn.com.calrenia.view.more;

import android.content.DialogInterface;

class NoticeDeleteAllCancelListener implements DialogInterface.OnClickListener {
    final NoticeDeleteAllClickListener parent;

    NoticeDeleteAllCancelListener(NoticeDeleteAllClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
