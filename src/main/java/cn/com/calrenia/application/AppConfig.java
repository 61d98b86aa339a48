/*
 * Holds process-wide static state: the application context and resources, the server address, the
 * stop, bus, history and favorite lists for the current line and city, and a count of resumed
 * activities. BusApplication.onCreate fills the context and server fields and keeps the counter up
 * to date, so every helper here relies on onCreate having run first. The helpers read settings
 * through PrefsUtil with appContext: the city number, the refresh period, the notice key and the
 * daily launch date, which isFirstLaunchToday also writes. isAppInBackground combines the counter
 * with the system's process list.
 */
package cn.com.calrenia.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Resources;

import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.json.CityManager;
import cn.com.calrenia.model.BusEntity;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 全局配置与共享数据。appContext、appResources 和服务器地址由 BusApplication.onCreate 设置，
 * 早于任何页面和服务。
 */
public class AppConfig {

	public static Context appContext;
	public static Resources appResources;

	/**
	 * ResponseParser 解析失败时的返回值；调用者直接强转结果，所以必须是 null。
	 */
	public static final Object EMPTY_VALUE = null;

	// 服务器地址（res/values/config.xml）
	public static String serverUrl;
	public static String serverHost;
	public static int serverPort;

	// 当前线路、方向的站点
	public static List<StopEntity> stopList = new ArrayList<StopEntity>();
	// 当前线路的车辆
	public static Vector<BusEntity> busList = new Vector<BusEntity>();
	// 当前城市的站点搜索历史、线路搜索历史、收藏线路、收藏换乘方案
	public static List<StopHistoryEntity> stopHistory = new ArrayList<StopHistoryEntity>();
	public static List<LineHistoryEntity> lineHistory = new ArrayList<LineHistoryEntity>();
	public static List<LineCollectEntity> lineFavorites = new ArrayList<LineCollectEntity>();
	public static List<TransitCollectEntity> transitFavorites = new ArrayList<TransitCollectEntity>();

	// 处于 resumed 状态的页面数，由 BusApplication 的生命周期回调维护
	static volatile int resumedActivities;

	/**
	 * Stores the yyyy-MM-dd of the last launch and is overwritten on every isFirstLaunchToday
	 * call.
	 */
	private static final String KEY_LAUNCH_DATE = "LAUNCH_DATE";

	/**
	 * 当前城市编号（CityManager.selectCity 写入的 "CITYNO"）。
	 */
	public static int getCityNo() {
		// No default is passed, so before any city is chosen the value is whatever
		// PrefsUtil.getInt returns for a missing key.
		return PrefsUtil.getInt(appContext, "CITYNO");
	}

	/**
	 * 当前城市名称，尚无城市时为 ""。
	 */
	public static String getCityName() {
		// The cached current city is used first; otherwise the database is queried on every call,
		// and that result is not stored back into CityManager.currentCity.
		CityEntity city = CityManager.currentCity;
		if (city == null) {
			city = new CityDao().queryCurrent();
		}
		if (city == null || city.getCityName() == null) {
			return "";
		}
		return city.getCityName();
	}

	/**
	 * 车辆刷新周期（毫秒）：设置项 "SPEED" 0、1、2 对应 10、20、30 秒。
	 */
	public static long getRefreshInterval() {
		// The default 0 gives 10000 ms; SPEED 2 gives (2+1)*10000 = 30000. The long literal makes
		// the product a long, and any stored value is used as is, so 5 would give 60000.
		return (PrefsUtil.getInt(appContext, "SPEED", 0) + 1) * 10000L;
	}

	/**
	 * 公告请求的时间键 {@code <globalTime>_<cityTime>}：globalTime 为 "NOTICE_TIME"（最新的全部城市公告时间），
	 * cityTime 为 "NOTICE_TIME_<cityNo>"（本城市最新公告时间），均由 NoticeListCallBack 保存，
	 * 未保存的一项为空串，例如 {@code "2015-03-01 08:00:00_"}。服务器按第一个 "_" 拆开，只返回更新的公告。
	 */
	public static String getNoticeKey() {
		String globalTime = readString("NOTICE_TIME");
		// Both parts go through readString, so a missing time becomes an empty part instead of the
		// text "null".
		String cityTime = readString(CityManager.noticeTimeKey(getCityNo()));
		return globalTime + "_" + cityTime;
	}

	/**
	 * 本应用没有处于前台的页面时为 true。
	 */
	public static boolean isAppInBackground(Context context) {
		// This cheap check comes first, so with no resumed activity the process list is never
		// consulted.
		if (resumedActivities <= 0) {
			return true;
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses may return null, and that case counts as background.
		if (processes == null) {
			return true;
		}
		for (RunningAppProcessInfo process : processes) {
			// Only a process named exactly like the package counts, so a separate process with a
			// suffixed name such as "pkg:remote" is ignored.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// A list with no matching entry also counts as background.
		return true;
	}

	/**
	 * 记录今天的日期，返回是否为今天第一次启动。
	 */
	public static boolean isFirstLaunchToday() {
		// SimpleDateFormat uses the default time zone, so the day changes at local midnight.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(new Date());
		// The old date is read before it is overwritten. Writing first would make the dates always
		// equal, so the method would always return false. A second call on the same day returns
		// false, and on the very first run lastDate is "", so the method returns true.
		String lastDate = readString(KEY_LAUNCH_DATE);
		PrefsUtil.putString(appContext, KEY_LAUNCH_DATE, today);
		return !today.equals(lastDate);
	}

	// 未保存时返回 ""
	private static String readString(String key) {
		String value = PrefsUtil.getString(appContext, key);
		return value == null ? "" : value;
	}
}
