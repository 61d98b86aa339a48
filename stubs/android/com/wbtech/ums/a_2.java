// Stand-in for the analytics and update service agent (Cobub Razor UmsAgent): the update check asks
// the server replacement for the newest version; every other call does nothing.
package com.wbtech.ums;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class a_2 {
	private static String baseUrl;

	// setBaseURL
	public static void a(String url) {
		baseUrl = url;
	}

	// postClientData
	public static void a(Context context) {
	}

	// setDefaultReportPolicy
	public static void a(Context context, int policy) {
	}

	// onError
	public static void d(Context context) {
	}

	// update: asks baseUrl + "/update" for {"version","url"} off the main thread; a version newer than
	// the installed one shows a dialog with it and its address, any other a toast. A failed request is logged.
	public static void e(final Context context) {
		final String url = baseUrl + "/update";
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(10000);
					final JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					final boolean newer = newer(reply.getString("version"), com.wbtech.ums.common.a.q(context));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (newer) {
								new AlertDialog.Builder(context).setTitle("发现新版本")
										.setMessage("新版本：" + reply.optString("version") + "\n下载地址：" + reply.optString("url"))
										.setPositiveButton("确定", null).show();
							} else {
								Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** Dotted version numbers compared part by part; a missing part counts as 0. */
	private static boolean newer(String server, String installed) {
		String[] s = server.split("\\."), i = installed.split("\\.");
		for (int k = 0; k < Math.max(s.length, i.length); k++) {
			int a = k < s.length ? Integer.parseInt(s[k]) : 0, b = k < i.length ? Integer.parseInt(i[k]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	// updateOnlineConfig
	public static void h(Context context) {
	}
}
