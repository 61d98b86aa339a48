// Stand-in for the share SDK's start-up call (ShareSDK.initSDK): the app shares nothing through it, so it does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class f {

	public static void a(Context context) {
	}
}
