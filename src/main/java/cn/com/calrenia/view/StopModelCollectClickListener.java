/*
 * Toggles the collect state of one stop name. When the activity's collectedStops list is non-empty
 * it removes the name through collectDao, otherwise it adds it, and then updateCollectState
 * refreshes the display.
 */
package cn.com.calrenia.view;

import android.view.View;

/**
 * 站点收藏按钮点击监听器
 * 职责：收藏/取消收藏当前站名
 *
 * 收藏逻辑：
 * - 如果已收藏（collectedStops不为空）：删除该收藏
 * - 如果未收藏（collectedStops为空）：添加到收藏夹
 * - 操作后更新UI显示
 */
class StopModelCollectClickListener implements View.OnClickListener {

    final StopModelActivity activity;
    private final String stopName;

    StopModelCollectClickListener(StopModelActivity activity, String stopName) {
        this.activity = activity;
        this.stopName = stopName;
    }

    /**
     * 收藏按钮点击事件处理
     * 根据当前收藏状态执行添加或删除操作
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            // The decision depends only on whether collectedStops is empty, not on which names it
            // holds.
            if (activity.collectedStops.size() != 0) {
                activity.collectDao.removeStop(stopName);
            } else {
                activity.collectDao.addStop(stopName);
            }
            // 更新收藏图标显示
            activity.updateCollectState(stopName);
        }
    }
}
