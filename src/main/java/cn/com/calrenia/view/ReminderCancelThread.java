package cn.com.calrenia.view;

import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.model.ReminderEntity;

/**
 * 提醒取消线程
 * 职责：异步查询当前线路方向的提醒信息并删除
 *
 * 功能：
 * - 从数据库中查询当前线路当前方向的提醒信息
 * - 通过ReminderClient删除提醒
 * - 从本地数据库删除提醒记录
 * - 通过Handler在UI线程更新按钮状态
 */
class ReminderCancelThread extends Thread {

    final BusStopBoardActivity activity;

    ReminderCancelThread(BusStopBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行后台操作
     * 查询提醒 -> 删除提醒 -> 删除数据库记录 -> 更新UI
     */
    @Override
    public void run() {
        // The default is false, so with no reminder nothing is posted to the UI.
        boolean result = false;
        // With no reminder for this line and direction, the thread ends without any UI update.
        ReminderEntity reminder = activity.reminderDao.findUpReminder(activity.lineNo,
                activity.boardView.getUpDown());
        if (reminder != null) {
            ReminderClient reminderClient = new ReminderClient();
            result = reminderClient.deleteReminder(reminder);
            // The local record is kept when the server delete fails, so the cancel can be retried.
            if (result)
                activity.reminderDao.delete(reminder);
            // A new ReminderTask per run carries both the outcome and the reminder, so the UI can
            // also report a failed cancel.
            BusStopBoardActivity.ReminderTask reminderTask = activity.new ReminderTask();
            reminderTask.setSuccess(result);
            reminderTask.setReminder(reminder);
            // The UI update is posted to the handler because this thread must not touch views.
            activity.handler.post(reminderTask);
        }
    }
}
