/*
 * Toggles whether the current line and direction are collected. It queries storeDao by line number
 * and the board's direction, adds a new LineCollectEntity when nothing matches and removes the
 * first match otherwise. The collect icon is refreshed in both cases.
 */
package cn.com.calrenia.view;

import android.view.View;

import java.util.List;

import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.TimeUtil;

/**
 * 线路收藏按钮点击监听器
 * 职责：处理收藏按钮的点击事件，切换收藏状态
 *
 * 功能：
 * - 点击收藏按钮时，检查线路是否已收藏
 * - 如果已收藏则删除，如果未收藏则添加
 * - 防止快速连续点击（使用ClickThrottle）
 */
class BusStopCollectClickListener implements View.OnClickListener {

    final BusStopBoardActivity activity;

    BusStopCollectClickListener(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 收藏按钮点击处理
     * 分支逻辑：
     *   1. 如果线路已收藏：删除收藏
     *   2. 如果线路未收藏：添加收藏
     * 最后更新收藏按钮显示
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!ClickThrottle.isDoubleClick()) {
            List<LineCollectEntity> storeList = activity.storeDao.queryByLine(activity.lineNo, activity.boardView.getUpDown());
            // A null result is treated like an empty list, meaning the line is not collected yet.
            if (storeList == null || storeList.size() == 0) {
                StopEntity stopEntity = activity.boardView.getLastStop();
                // Without a last stop, no entry is added because the end stop name comes from it,
                // but the icon is still refreshed below.
                if (stopEntity != null) {
                    LineCollectEntity collectEntity = new LineCollectEntity();
                    collectEntity.setCityNo(AppConfig.getCityNo());
                    collectEntity.setEndStopName(stopEntity.getName());
                    collectEntity.setLineNo(activity.lineNo);
                    collectEntity.setLineUpdown(activity.updownText);
                    collectEntity.setUpDown(activity.boardView.getUpDown());
                    collectEntity.setUpdateTime(TimeUtil.now());
                    collectEntity.setLineName(activity.lineTitle);
                    activity.storeDao.addLine(collectEntity);
                }
            } else {
                // Only the first match is removed; if more than one exists, the next click removes
                // another instead of adding.
                activity.storeDao.removeById(storeList.get(0).getId().intValue());
            }
            activity.updateCollectIcon();
        }
    }
}
