package cn.com.calrenia.util;

import android.util.Log;

/**
 * 日志工具，包装android.util.Log<br>
 * A null message is logged as "null", because Log itself rejects it. Each level has exactly one
 * two-String overload, so calls such as info(message, null) stay unambiguous.
 */
public class Logger {
	/**
	 * All one-argument calls log under this tag.
	 */
	public static final String TAG = "calrenia";

	public static void info(String msg) {
		info(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag(tag), text(msg));
	}

	public static void error(String msg) {
		error(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag(tag), text(msg));
	}

	public static void debug(String msg) {
		debug(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag(tag), text(msg));
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		// log writes at verbose level, below debug.
		Log.v(tag(tag), text(msg));
	}

	private static String tag(String tag) {
		// A null tag falls back to TAG.
		return tag == null ? TAG : tag;
	}

	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}
}
