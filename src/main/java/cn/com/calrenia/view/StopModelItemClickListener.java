/*
 * Opens BusStopBoardActivity for the line in the tapped row. It reads the row's name, upDown and
 * no values from the activity's stopData maps and passes along the stop name given at
 * construction.
 */
package cn.com.calrenia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 站点线路列表项点击监听器
 * 职责：选择某条线路后打开该线路的车辆看板页面
 *
 * 功能：
 * - 从stopData中获取被点击项的名称、方向、线路编号
 * - 启动BusStopBoardActivity，传递线路信息
 */
class StopModelItemClickListener implements AdapterView.OnItemClickListener {

    final StopModelActivity activity;
    private final String stopName;

    StopModelItemClickListener(StopModelActivity activity, String stopName) {
        this.activity = activity;
        this.stopName = stopName;
    }

    /**
     * 处理列表项点击事件
     * 构建Intent并启动BusStopBoardActivity
     * @param parent 列表视图
     * @param view 被点击的项目
     * @param position 项目位置
     * @param id 项目ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();

        intent.setClass(view.getContext(), BusStopBoardActivity.class);

        Bundle bundle = new Bundle();
        // The row position indexes stopData directly, so the list rows must be in the same order
        // as stopData.
        bundle.putString("activity_title",
                activity.stopData.get(position).get("name").toString());
        bundle.putBoolean("activity_collect", true);
        bundle.putBoolean("activity_share", true);
        bundle.putBoolean("activity_table", true);

        bundle.putString("stopName", stopName);
        // upDown and no are parsed from their string form with Integer.valueOf, so a non-numeric
        // value would throw NumberFormatException.
        bundle.putInt("updown",
                Integer.valueOf(activity.stopData.get(position).get("upDown").toString()));
        // lineNo is stored as a Serializable Integer, the same form LineHistoryItemClickListener
        // uses.
        bundle.putSerializable("lineNo",
                Integer.valueOf(activity.stopData.get(position).get("no").toString()));

        intent.putExtras(bundle);
        view.getContext().startActivity(intent);
    }
}
