/*
 * Click handler for the alarm dialog's confirm button that keeps a reference to the AlarmThread
 * showing it.
 */
package cn.com.calrenia.service2;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final AlarmThread alarmThread;

	DismissClickListener(AlarmThread alarmThread) {
		this.alarmThread = alarmThread;
	}

	public void onClick(DialogInterface dialog, int which) {
		
	}
}
