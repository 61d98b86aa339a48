package cn.com.calrenia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示工具<br>
 * Safe from any thread: a call off the main thread is posted to the main looper, because
 * worker threads (ReminderSaveThread, network callbacks) show toasts too.
 */
public class ToastUtil {
	private static Handler mainHandler;

	public static void show(final Context context, final String text) {
		// On a plain worker thread myLooper() is null, so the toast is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			// The context stays referenced until the posted toast runs.
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context context, int resId) {
		show(context, context.getResources().getString(resId));
	}

	private static synchronized Handler getMainHandler() {
		// Created lazily, once; the synchronized method keeps two threads from each making a
		// handler.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
