/*
 * Opens a confirmation dialog for deleting every notice, but only when ClickThrottle.isDoubleClick
 * returns false. Confirming runs NoticeDeleteAllDialogListener and cancelling runs an empty
 * listener; both receive this object so they can reach the activity.
 */
package cn.com.calrenia.view.more;

import android.app.AlertDialog;
import android.view.View;

import cn.com.calrenia.util.ClickThrottle;

class NoticeDeleteAllClickListener implements View.OnClickListener {
    final NoticeActivity activity;

    NoticeDeleteAllClickListener(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isDoubleClick()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle("提醒");
            builder.setMessage("是否删除全部公告？");
            /* 删除数据 */
            builder.setPositiveButton("确定", new NoticeDeleteAllDialogListener(this));
            builder.setNegativeButton("取消", new NoticeDeleteAllCancelListener(this));
            builder.create().show();
        }
    }
}
