/*
 * Reads and writes single values in one private SharedPreferences file, calrenia_settings, which
 * is looked up from the given context on each call.
 */
package cn.com.calrenia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具<br>
 */
public class PrefsUtil {
	public static final String PREFS_NAME = "calrenia_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Unset keys read as 0.
	 */
	public static int getInt(Context context, String key) {
		return getInt(context, key, 0);
	}

	/**
	 * defValue is returned only when the key is unset.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// Unset keys read as false.
		return prefs(context).getBoolean(key, false);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Unset keys read as null.
	 */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}
}
