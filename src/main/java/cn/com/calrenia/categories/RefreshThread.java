/*
 * Background thread that toggles the reminder's flag, keeps the alighting service in step for
 * message type 2, sends the reminder through ReminderClient, and posts an UpdateResultTask
 * carrying the success flag to the button's handler so the result is handled on that handler's
 * thread.
 */
package cn.com.calrenia.categories;

import cn.com.calrenia.service.ReminderClient;

class RefreshThread extends Thread{
    final RefreshClickListener refreshClick;

    RefreshThread(RefreshClickListener refreshClick){
        super();
        this.refreshClick = refreshClick;
    }

    @Override
    public void run() {

        // Flag 1 and flag 2 toggle into each other. For message type 2, the alighting service is
        // stopped or started to match the new flag.
        switch (this.refreshClick.view.reminder.getFlag()) {
            case 1:
                this.refreshClick.view.reminder.setFlag(2);
                if (this.refreshClick.view.reminder.getMessageType().intValue() == 2) {
                    this.refreshClick.view.stopAlightingService();
                }
                break;
            case 2:
                this.refreshClick.view.reminder.setFlag(1);
                if (this.refreshClick.view.reminder.getMessageType().intValue() == 2) {
                    this.refreshClick.view.startAlightingService();
                }
                break;
            // Any other flag value leaves the reminder and the service as they are, but the
            // reminder is still sent below.
            default:
                break;
        }
        // The flag is changed locally before this call, so the reminder keeps its new flag even
        // when the update returns false.
        boolean result = new ReminderClient().updateReminder(this.refreshClick.view.reminder);
        BoardView.ReminderButton.UpdateResultTask ru = this.refreshClick.view.new UpdateResultTask();
        ru.setSuccess(result);
        this.refreshClick.view.handler.post(ru);
    }


}
