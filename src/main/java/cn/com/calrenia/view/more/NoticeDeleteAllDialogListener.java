/*
 * Confirmation handler that deletes every notice returned by queryAll, then calls flush to redraw
 * the list and send the read state again. When the click is throttled it does nothing.
 */
package cn.com.calrenia.view.more;

import android.content.DialogInterface;

import cn.com.calrenia.util.ClickThrottle;

class NoticeDeleteAllDialogListener implements DialogInterface.OnClickListener {
    final NoticeDeleteAllClickListener parent;

    NoticeDeleteAllDialogListener(NoticeDeleteAllClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!ClickThrottle.isDoubleClick()) {
            parent.activity.noticeDao.removeAll(parent.activity.noticeDao.queryAll());
            parent.activity.flush();
        }
    }
}
