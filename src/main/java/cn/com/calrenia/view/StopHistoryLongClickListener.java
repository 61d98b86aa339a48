/*
 * Long-pressing a stop history row opens a confirmation dialog. Its buttons are a
 * StopHistoryDeleteListener bound to this list and position, and a StopHistoryCancelListener; both
 * keep a reference to this listener, through which the activity is reached.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 站名历史记录项长按监听器
 * 职责：长按历史站名项时弹出确认对话框，确认后删除该记录
 */
class StopHistoryLongClickListener implements AdapterView.OnItemLongClickListener {

    final StopHistoryActivity activity;

    StopHistoryLongClickListener(StopHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * 长按历史站名项，弹出确认删除对话框
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
        alertDialog.setTitle("信息提示");
        alertDialog.setMessage("是否确认删除该信息？");
        // 确认删除
        alertDialog.setPositiveButton("确定", new StopHistoryDeleteListener(this, parent, position));

        // 取消删除
        alertDialog.setNegativeButton("取消", new StopHistoryCancelListener(this));
        alertDialog.create().show();
        // Returning true consumes the long press, so no item click follows.
        return true;
    }
}
