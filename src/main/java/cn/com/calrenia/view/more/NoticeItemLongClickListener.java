/*
 * Asks for confirmation before deleting a long-pressed notice. The confirm listener receives the
 * list and the position so it can find the notice when the button is pressed.
 */
package cn.com.calrenia.view.more;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class NoticeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NoticeActivity activity;

    NoticeItemLongClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View v, final int position,
                                   final long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle("提醒");
        builder.setMessage("是否确认删除该公告？");
        /* 删除数据 */
        builder.setPositiveButton("确定", new NoticeDeleteDialogListener(this, parent, position));
        builder.setNegativeButton("取消", new NoticeCancelDialogListener(this));
        builder.create().show();
        // Returning true marks the long press as handled, so the regular item click does not also
        // open the details.
        return true;
    }
}
