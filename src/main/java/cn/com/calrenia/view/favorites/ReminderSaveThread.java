/*
 * Sends a reminder through ReminderClient on a separate thread. On success it finishes
 * BookReminderActivity; on failure it shows a retry message. In both cases it re-enables the save
 * button and dismisses the loading dialog that onClick showed.
 */
package cn.com.calrenia.view.favorites;

import cn.com.calrenia.json.LoadingDialog;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.service.ReminderClient;
import cn.com.calrenia.util.ToastUtil;

/**
 * 保存提醒线程
 */
class ReminderSaveThread extends Thread {

    final BookReminderActivity activity;
    private final ReminderEntity reminder;

    ReminderSaveThread(BookReminderActivity activity, ReminderEntity reminder) {
        this.activity = activity;
        this.reminder = reminder;
    }

    @Override
    public void run() {
        // The network call runs here rather than in onClick.
        boolean isSuccess = new ReminderClient().addReminder(reminder);

        if (isSuccess) {
            activity.finish();
            activity.saveButton.setClickable(true);
        } else {
            ToastUtil.show(activity, "设置失败，请稍后重试");
            activity.saveButton.setClickable(true);
        }
        LoadingDialog.dismissLoading();
    }

}
