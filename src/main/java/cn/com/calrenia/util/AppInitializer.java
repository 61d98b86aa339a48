package cn.com.calrenia.util;

import android.content.Context;

import cn.com.calrenia.database.BusTableDao;
import cn.com.calrenia.database.DatabaseHelper;
import cn.com.calrenia.database.GisLineDao;
import cn.com.calrenia.database.LineDao;
import cn.com.calrenia.database.StopDao;

/**
 * 应用初始化与缓存清理
 */
public class AppInitializer {

	/**
	 * First launch of this version: creates the database and drops line data cached by an
	 * earlier version.
	 */
	public static void initApp(Context context) {
		// Opening the writable database first creates or upgrades the tables that clearData then
		// empties.
		DatabaseHelper.getInstance().getWritableDatabase();
		clearData(context);
	}

	/**
	 * 清除缓存：站点、线路、线路轨迹与时刻表，下次使用时重新从服务器获取。
	 * Histories and favourites are the user's own data and stay.
	 */
	public static void clearData(Context context) {
		new StopDao().clear();
		new LineDao().clear();
		new GisLineDao().clear();
		new BusTableDao().clear();
	}
}
