/*
 * Stores a downloaded city list in the local city table, then reselects the configured city and
 * broadcasts CHANGE_CITY.
 */
package cn.com.calrenia.callback;

import android.content.Context;
import android.content.Intent;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.database.CityDao;
import cn.com.calrenia.json.CityManager;
import cn.com.calrenia.json.JsonBeanMapper;
import cn.com.calrenia.json.ResponseParser;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.base.ResultCallback;

import java.util.List;

import org.json.JSONArray;

public class CityCallBack implements ResultCallback<Object> {

	Context context;

	public CityCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onResult(Object result) {

		if (result != null && !result.toString().equals("")) {
			JSONArray array = (JSONArray) ResponseParser.parseResponse(result);
			if (array != null) {
				// A mapping or insert failure is caught and printed; cities inserted before it
				// stay in the table.
				try {
					List<Object> list = JsonBeanMapper.toObjectList(array,
							CityEntity.class);
					CityDao cityDb = new CityDao();
					for (int i = 0; i < list.size(); i++) {
						cityDb.insert((CityEntity) list.get(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs even for a null, empty or unparsable result, so CHANGE_CITY is broadcast on every
		// call.
		CityManager.selectCity(AppConfig.getCityNo());
		Intent intent = new Intent();
		intent.setAction("CHANGE_CITY");
		context.sendBroadcast(intent);
	}
}
