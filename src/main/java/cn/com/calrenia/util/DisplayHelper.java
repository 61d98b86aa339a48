/*
 * Screen size and density helper held as a process-wide singleton. getInstance stores the given
 * Context in a static field only on the first call, and every other method reads metrics from that
 * Context, so getInstance must run before any of them.
 */
package cn.com.calrenia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayHelper {
    public static Context context;
    private static DisplayHelper instance = null;

    public static DisplayHelper getInstance(Context appContext) {
        if(instance == null) {
            context = appContext;
            instance = new DisplayHelper();
        }

        return instance;
    }

    public int dp2px(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5 px.
        return (int)(dp * density + 0.5F);
    }

    public int px2dp(float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(px / density + 0.5F);
    }

    // screen width in dp
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Example: 1080 px wide at density 3 gives 360.
        return this.px2dp(metrics.widthPixels);
    }

    // screen height in dp
    public int getScreenHeight() {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return this.px2dp(metrics.heightPixels);
    }

    public int getDensityDpi() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }
}
