// Stand-in for the analytics and update service agent (Cobub Razor UmsAgent): every call does nothing.
package com.wbtech.ums;

import android.content.Context;

public class a_2 {

	// setBaseURL
	public static void a(String url) {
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

	// update
	public static void e(Context context) {
	}

	// updateOnlineConfig
	public static void h(Context context) {
	}
}
