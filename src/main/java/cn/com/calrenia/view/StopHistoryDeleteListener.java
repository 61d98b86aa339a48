/*
 * Confirm button listener for the stop history delete dialog. It looks up the row at the stored
 * position in the stored list view, removes that stop name through the activity's historyDao, and
 * refreshes the list.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;
import android.widget.AdapterView;

import cn.com.calrenia.model.StopHistoryEntity;

/**
 * 站名历史记录项删除确认按钮监听器
 * 职责：用户点击"确定"后删除该记录并刷新列表
 */
class StopHistoryDeleteListener implements DialogInterface.OnClickListener {

    final StopHistoryLongClickListener parent;
    private final AdapterView view;
    private final int position;

    StopHistoryDeleteListener(StopHistoryLongClickListener parent, AdapterView view, int position) {
        this.parent = parent;
        this.view = view;
        this.position = position;
    }

    /**
     * 确认删除历史站名 - 从数据库中删除指定记录并刷新列表
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            StopHistoryEntity historyEntity = (StopHistoryEntity) view.getItemAtPosition(position);
            // The activity is reached through the parent long-click listener, which holds the
            // reference.
            parent.activity.historyDao.removeStop(historyEntity.getStopName());
            parent.activity.refreshHistory();
        }
    }
}
