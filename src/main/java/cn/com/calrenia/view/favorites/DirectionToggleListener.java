/*
 * Switches a two-way line on BRChooseStopActivity between its two directions and reloads line info
 * and stops for the new one. For a one-way line it only shows a toast.
 */
package cn.com.calrenia.view.favorites;

import android.view.View;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.util.ToastUtil;

/**
 * 方向切换监听
 */
class DirectionToggleListener implements View.OnClickListener {

    final BRChooseStopActivity activity;

    DirectionToggleListener(BRChooseStopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isDoubleClick()) {
            if (activity.upDown != null) {
                // 是否为双行线
                if (activity.upDown.split(",").length > 1) {
                    // 在两个方向之间切换
                    if (activity.firstDirection == activity.direction) {
                        activity.direction = activity.secondDirection;
                        // loadLine rereads the line and then the stops for the new direction.
                        activity.loadLine();
                    } else {
                        activity.direction = activity.firstDirection;
                        activity.loadLine();
                    }
                } else {
                    ToastUtil.show(activity, "该条线路为单行线");
                }
            }
        }
    }

}
