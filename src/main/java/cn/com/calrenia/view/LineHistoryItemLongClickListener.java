/*
 * Long-pressing a line history row shows a confirmation dialog. Its confirm button gets a
 * HistoryItemDeleteListener holding the list and the row position, and its cancel button gets a
 * NoOpDialogListener.
 */
package cn.com.calrenia.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 历史记录列表项长按监听器
 * 职责：长按历史记录项时显示删除确认对话框
 *
 * 功能：
 * - 长按列表项时弹出确认对话框"信息提示"
 * - 用户点击"确定"时删除该历史记录
 * - 用户点击"取消"时不做任何操作
 */
class LineHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final LineHistoryActivity activity;

    LineHistoryItemLongClickListener(LineHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理长按项目事件
     * 显示确认删除对话框，包含"确定"和"取消"按钮
     * @param parent 列表视图
     * @param view 被长按的项目
     * @param position 项目位置
     * @param id 项目ID
     * @return true表示事件已被消费
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.
                getContext());
        alertDialog.setTitle("信息提示");
        alertDialog.setMessage("是否确认删除该信息？");
        alertDialog.setPositiveButton("确定", new HistoryItemDeleteListener(this, parent, position));
        alertDialog.setNegativeButton("取消", new NoOpDialogListener(this));
        alertDialog.create().show();
        // Returning true consumes the long press, so the list does not also report a normal item
        // click for it.
        return true;
    }
}
