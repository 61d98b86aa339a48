package cn.com.calrenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具<br>
 * The update-time producers share one sortable format, so the updateTime columns the DAOs sort
 * on order by string exactly as by time.
 */
public class TimeUtil {
	/**
	 * Fixed-width, zero-padded, 24-hour fields run from year down to second, so string order
	 * equals time order.
	 */
	private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * There is no year, so values in this format do not sort across years; display only.
	 */
	private static final String SHORT_PATTERN = "MM-dd HH:mm";

	public static String now() {
		return format(FULL_PATTERN);
	}

	// 下拉刷新头部显示的更新时间
	public static String formatNow() {
		return format(SHORT_PATTERN);
	}

	private static String format(String pattern) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
