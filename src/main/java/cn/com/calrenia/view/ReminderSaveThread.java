/*
 * Runs ReminderClient.addReminder off the UI thread. When it reports success, it posts a
 * ReminderTask marked successful to the activity's handler; a failed add posts nothing.
 */
package cn.com.calrenia.view;

import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.model.ReminderEntity;

/**
 * 提醒保存线程
 * 职责：异步提交新提醒，成功后通过Handler在UI线程更新按钮状态
 */
class ReminderSaveThread extends Thread {

    final BusStopBoardActivity activity;
    private final ReminderEntity entity;

    ReminderSaveThread(BusStopBoardActivity activity, ReminderEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    /**
     * 执行后台保存操作
     * 提交成功后在UI线程更新状态
     */
    @Override
    public void run() {
        ReminderClient reminderClient = new ReminderClient();
        boolean result = reminderClient.addReminder(entity);
        if (result) {
            BusStopBoardActivity.ReminderTask reminderTask = activity.new ReminderTask();
            reminderTask.setSuccess(result);
            reminderTask.setReminder(entity);
            // Posting through the handler runs the UI update on the handler's thread instead of
            // this worker thread.
            activity.handler.post(reminderTask);
        }
    }
}
