/*
 * Turns a choice in the reminder dialog into a ReminderEntity for the selected stop on the current
 * line and direction, with the stop count taken from the option index. In reminder mode the entity
 * gets message type 4 and goes to startSetReminder. Otherwise it gets type 2 and is saved through
 * reminderDao, then the buttons are updated. The coordinates of the stop counted back from the
 * selected one are stored as down_lat and down_lng, and DownSchedule is started.
 */
package cn.com.calrenia.view;

import android.content.DialogInterface;
import android.content.Intent;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.service2.DownSchedule;
import cn.com.calrenia.util.PrefsUtil;
import cn.com.calrenia.util.TimeUtil;

/**
 * 提醒对话框选项点击监听器
 * 职责：处理提醒设置对话框中选择提前站数后的操作
 *
 * 功能：
 * - 创建ReminderEntity对象并设置相关信息
 * - reminderMode为true：交由startSetReminder提交提醒
 * - 否则：保存到数据库，记录下车站坐标并启动DownSchedule服务
 */
class ReminderDialogClickListener implements DialogInterface.OnClickListener {

    final BusStopBoardActivity activity;
    /**
     * Fixed at construction: true selects the type 4 path, and false selects the type 2 path that
     * stores coordinates and starts the service.
     */
    private final boolean reminderMode;

    ReminderDialogClickListener(BusStopBoardActivity activity, boolean reminderMode) {
        this.activity = activity;
        this.reminderMode = reminderMode;
    }

    /**
     * 处理选项点击事件
     * 步骤：
     *   1. 关闭对话框
     *   2. 创建ReminderEntity并设置字段
     *   3. 根据模式分支执行不同操作
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 防止快速连续点击
        if (!cn.com.calrenia.util.ClickThrottle.isDoubleClick()) {
            // The dismiss call is guarded, so the method also works when invoked with a null
            // dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
            ReminderEntity reminder = new ReminderEntity();

            // The selected stop and the last stop are used without null checks, so this dialog
            // requires a selected stop and loaded stops.
            StopEntity stop = activity.boardView.getSelectedStop();

            reminder.setCityNo(AppConfig.getCityNo());
            reminder.setLineNo(activity.lineNo);
            reminder.setLineName(activity.lineTitle);
            reminder.setUpDown(activity.boardView.getUpDown());
            reminder.setStopName(stop.getName());
            reminder.setStopSerial(stop.getSerial());
            // which is the zero-based option index, so option 0 means 1 stop ahead.
            reminder.setStopNum(which + 1);
            reminder.setFlag(1);
            reminder.setUpdateTime(TimeUtil.now());
            reminder.setEndStop(activity.boardView.getLastStop().getName());

            if (reminderMode) {
                reminder.setMessageType(4);
                activity.startSetReminder(reminder);
            } else {
                reminder.setMessageType(2);
                activity.reminderDao.insert(reminder);
                activity.updateReminderButtons(reminder.getMessageType().intValue());
                // 下车提醒：计算提醒站点，序号不小于0
                int fromSerial = activity.boardView.getSelectedStop().getSerial();
                StopEntity toStop = new StopEntity();
                // Counts back from the selected stop; serial 5 with which 1 gives 3, clamped at 0.
                int toSerial = fromSerial - which - 1;
                if (toSerial < 0) {
                    toSerial = 0;
                }
                // The serial is used directly as an index into the shared AppConfig.stopList, so
                // serials are expected to run from 0 in list order.
                toStop = AppConfig.stopList.get(toSerial);
                PrefsUtil.putString(activity, "down_lat", toStop.getLat().toString());
                PrefsUtil.putString(activity, "down_lng", toStop.getLng().toString());
                Intent downSchedule = new Intent(AppConfig.appContext, DownSchedule.class);
                activity.startService(downSchedule);
            }
        }
    }
}
