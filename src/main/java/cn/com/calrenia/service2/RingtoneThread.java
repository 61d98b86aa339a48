/*
 * Plays the default notification sound and shows an arrival toast on its own thread, as
 * DownSchedule's foreground alert.
 */
package cn.com.calrenia.service2;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import cn.com.calrenia.util.ToastUtil;

class RingtoneThread extends Thread {
	final DownSchedule service;

	RingtoneThread(DownSchedule schedule) {
		this.service = schedule;
	}

	@Override
	public void run() {
		// A Looper is prepared so the toast can be shown off the main thread; loop() then blocks,
		// and nothing here ends the thread.
		Looper.prepare();

		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone rt = RingtoneManager.getRingtone(service.getApplicationContext(), uri);
		rt.play();
		ToastUtil.show(service, "您所坐车辆即将到达预设站点！");
		Looper.loop();
	}
}
