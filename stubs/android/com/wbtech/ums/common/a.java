// Stand-in for the analytics service's helper (Cobub Razor CommonUtil): the device id and the app's version name.
package com.wbtech.ums.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class a {

	/** Device id without any permission: Settings.Secure.ANDROID_ID, "unknown" when the device has none. */
	public static String h(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			return "unknown";
		}
		return id;
	}

	/** versionName of the app's package, "" when it cannot be read. */
	public static String q(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
