/*
 * Clears every stop history record through historyDao.clearAll, then calls refreshHistory so the
 * list redraws from the now empty store; throttled repeat clicks are ignored.
 */
package cn.com.calrenia.view;

import android.view.View;

/**
 * 清空历史按钮点击监听器
 * 职责：点击清空按钮时删除所有历史站名记录并刷新列表
 */
class StopHistoryClearClickListener implements View.OnClickListener {

    final StopHistoryActivity activity;

    StopHistoryClearClickListener(StopHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击清空按钮，删除所有历史站名记录
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            activity.historyDao.clearAll();
            activity.refreshHistory();
        }
    }
}
