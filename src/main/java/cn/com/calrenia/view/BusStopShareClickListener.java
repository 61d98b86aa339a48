/*
 * Builds a multi-line share message and hands it to DialogUtil.share. The message holds the line
 * title, the direction named by the last stop, the first and last bus times text, an optional
 * distance line, and a cutoff timestamp from TimeUtil.now.
 */
package cn.com.calrenia.view;

import android.view.View;

import cn.com.calrenia.util.DialogUtil;
import cn.com.calrenia.util.TimeUtil;

/**
 * 分享按钮点击监听器
 * 职责：分享当前线路信息，包含线路名称、方向、首末班、距离站点信息和截止时间
 *
 * 逻辑：
 * 1. 拼接线路名称、方向、首末班
 * 2. 如果存在站点距离信息则追加
 * 3. 添加截止时间和"仅供参考"字样
 * 4. 调用DialogUtil.share进行分享
 */
class BusStopShareClickListener implements View.OnClickListener {

    final BusStopBoardActivity activity;

    BusStopShareClickListener(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击分享按钮，构建线路分享信息并分享
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击; before the stops have loaded there is no end stop, and nothing is shared.
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick() && activity.boardView.getLastStop() != null) {
            String shareText = activity.lineTitle + "\n开往[" + activity.boardView.getLastStop().getName() + "]" + "方向" + "\n首末班" + activity.timeView.getText().toString();
            // The distance line is added only when a stop is selected and the bus info button's
            // text is non-null; that text is appended as shown.
            if (activity.boardView.getSelectedStop() != null && activity.busInfoButton.getText() != null) {
                shareText += "\n距离[" + activity.boardView.getSelectedStop().getName() + "]站 " + activity.busInfoButton.getText().toString();
            }
            shareText += "\n截止时间为：" + TimeUtil.now() + " 仅供参考";
            DialogUtil.share(v.getContext(), shareText);
        }
    }
}
