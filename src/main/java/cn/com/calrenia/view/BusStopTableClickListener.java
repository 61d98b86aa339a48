/*
 * Opens BusTableActivity for the current line, passing the title, line name, first stop name, line
 * number and the board's direction in a Bundle.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 时刻表按钮点击监听器
 * 职责：点击时刻表按钮，打开该线路的发车计划时刻表
 *
 * 逻辑：
 * 1. 封装当前线路信息作为Bundle参数
 * 2. 跳转到BusTableActivity显示时刻表
 */
class BusStopTableClickListener implements View.OnClickListener {

    final BusStopBoardActivity activity;

    BusStopTableClickListener(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击"发车计划时刻表"按钮，跳转到时刻表页面
     */
    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            Intent lineTable = new Intent();
            Bundle bundle = new Bundle();
            //传递参数
            bundle.putString("activity_title", "发车计划时刻表");
            bundle.putString("lineName", activity.lineTitle);
            // getFirstStop() must be non-null before the timetable can be opened.
            bundle.putString("startStop", activity.boardView.getFirstStop().getName());
            bundle.putInt("lineNo", activity.lineNo);
            // The direction is read from the board view at click time, so the timetable matches
            // the direction currently shown.
            bundle.putInt("upDown", activity.boardView.getUpDown());
            // setClass with the activity as context makes this an explicit intent to
            // BusTableActivity.
            lineTable.setClass(activity, BusTableActivity.class);
            lineTable.putExtras(bundle);
            activity.startActivity(lineTable);
        }
    }
}
