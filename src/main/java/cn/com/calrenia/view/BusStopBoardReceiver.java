/*
 * Routes three broadcast actions to BusStopBoardActivity. BUSSTOP_LOAD_OK refreshes the stops and
 * the reminder buttons, OTHERLINE_LOAD_OK passes the serialized otherline map to showOtherLines,
 * and CHANGE_ON_OFF asks the board view to refresh its reminders.
 */
package cn.com.calrenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 公交站板广播接收器
 * 职责：监听站点数据加载、相关线路加载、ON/OFF切换等事件
 */
class BusStopBoardReceiver extends BroadcastReceiver {

    final BusStopBoardActivity activity;

    BusStopBoardReceiver(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 接收广播消息并分发到相应的处理方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("BUSSTOP_LOAD_OK")) {
            activity.refreshStops();
            // This call passes 0, while ReminderDialogClickListener passes the reminder's message
            // type, such as 2, to the same method.
            activity.updateReminderButtons(0);
        }
        if (action.equals("OTHERLINE_LOAD_OK")) {
            HashMap otherlinesMap = (HashMap) intent.
                    getSerializableExtra("otherline");
            activity.showOtherLines(otherlinesMap);
        }
        if (action.equals("CHANGE_ON_OFF")) {
            activity.boardView.refreshReminders();
        }
    }
}
