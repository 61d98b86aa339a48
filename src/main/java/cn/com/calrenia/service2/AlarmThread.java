/*
 * Background thread that plays the default notification sound and shows an alert dialog with the
 * given message. It prepares its own Looper, so the dialog can be built and shown off the main
 * thread, and then loops to deliver the dialog's events.
 */
package cn.com.calrenia.service2;

import android.app.AlertDialog;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

class AlarmThread extends Thread {

	final PushService pushService;
	private final String message;

	AlarmThread(PushService pushService, String message) {
		super();
		this.pushService = pushService;
		this.message = message;
	}

	@Override
	public void run() {
		Looper.prepare();

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		RingtoneManager.getRingtone(pushService.getApplicationContext(),
				alarmSound).play();

		AlertDialog dialog = new AlertDialog.Builder(pushService).setTitle("提醒")
				.setMessage(message)
				.setPositiveButton("确定", new DismissClickListener(this))
				.create();
		// TYPE_SYSTEM_ALERT lets the dialog, which is built from the service context, appear
		// outside any activity.
		dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		dialog.show();
		Looper.loop();

	}

}
