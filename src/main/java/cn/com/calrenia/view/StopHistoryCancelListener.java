/*
 * Cancel button listener for the stop history delete dialog. It holds the long-click listener that
 * created it and does nothing on click, so the dialog simply closes.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;

/**
 * 站名历史记录项删除取消按钮监听器
 * 职责：取消删除操作，不做任何处理
 */
class StopHistoryCancelListener implements DialogInterface.OnClickListener {

    final StopHistoryLongClickListener parent;

    StopHistoryCancelListener(StopHistoryLongClickListener parent) {
        this.parent = parent;
    }

    /**
     * 取消删除 - 不做任何操作
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 空实现 - 用户取消后不执行任何操作
    }
}
