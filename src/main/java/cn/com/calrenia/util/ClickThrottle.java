package cn.com.calrenia.util;

public class ClickThrottle {
    private static long lastClickTime;

    public ClickThrottle() {
    }

    // true when called again within 800 ms of the last accepted click
    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        boolean tooSoon;
        // A clock moved backwards gives elapsed <= 0 and counts as a new click.
        if(0L < elapsed && elapsed < 800L) {
            tooSoon = true;
        } else {
            // Rejected clicks do not update the time, so the 800 ms window is from the last
            // accepted one.
            lastClickTime = now;
            tooSoon = false;
        }

        return tooSoon;
    }
}
