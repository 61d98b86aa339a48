/*
 * Confirmation handler for deleting one notice. It holds the list and the position captured at the
 * moment of the long press.
 */
package cn.com.calrenia.view.more;

import android.content.DialogInterface;
import android.widget.AdapterView;

import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.util.ClickThrottle;

class NoticeDeleteDialogListener implements DialogInterface.OnClickListener {
    final NoticeItemLongClickListener parent;

    private final AdapterView adapterView;

    private final int position;

    NoticeDeleteDialogListener(NoticeItemLongClickListener parent, AdapterView adapterView, int position) {
        this.parent = parent;
        this.adapterView = adapterView;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (!ClickThrottle.isDoubleClick()) {
            // The item is looked up only when confirm is pressed, using the stored position. It is
            // removed by its id, and then flush rebuilds the list.
            NoticeEntity notice = (NoticeEntity) adapterView.getItemAtPosition(position);

            parent.activity.noticeDao.removeById(notice.getId());
            parent.activity.flush();
        }
    }
}
