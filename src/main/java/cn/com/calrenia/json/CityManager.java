/*
 * Resolves and remembers the current city, and builds per-city preference keys.
 */
package cn.com.calrenia.json;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.PrefsUtil;

public class CityManager {

	public static CityEntity currentCity;

	public static CityEntity selectCity(int cityNo) {
		// 取得用户存储的city
		CityDao cityDao = new CityDao();
		// The city is looked up by number first. If none matches, the result of
		// findMobileSevenCity is used instead.
		currentCity = cityDao.queryById(cityNo);
		if (currentCity == null) {
			currentCity = cityDao.findMobileSevenCity();
		}
		// When both lookups return null, nothing is saved and null is returned.
		if (currentCity != null) {
			// 将城市信息放入SharePreference
			PrefsUtil.putInt(AppConfig.appContext, "CITYNO", currentCity.getNo());
		}
		return currentCity;
	}

	/**
	 * City id 12 gives the key "NOTICE_TIME_12".
	 */
	public static String noticeTimeKey(int cityId) {
		return "NOTICE_TIME_" + cityId;
	}
}
