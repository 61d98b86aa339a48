/*
 * Reads and writes CityEntity rows through the DAO cached by DatabaseHelper, including the row for
 * the city currently selected in AppConfig. queryAll returns a copied, sorted list.
 * findMobileSevenCity walks that list, and queryCurrent delegates to queryById with the configured
 * city number. Exceptions are printed and turned into null results.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.util.ListUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CityDao {

	private DatabaseHelper databaseHelper = null;
	private Dao<CityEntity, Integer> dao;

	public CityDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(CityEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(CityEntity city) {
		if (dao == null) {
			return;
		}
		try {
			dao.createIfNotExists(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<CityEntity> queryAll() {
		if (dao == null) {
			return null;
		}
		try {
			QueryBuilder<CityEntity, Integer> queryBuilder = dao
					.queryBuilder();
			// false means descending, so rows with the larger isTest value come first; ties are
			// then ordered by no ascending.
			queryBuilder.orderBy("isTest", false);
			queryBuilder.orderBy("no", true);
			// The query result is copied through ListUtils.copyList before being returned.
			return ListUtils.copyList(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public CityEntity queryCurrent(){
		return queryById(AppConfig.getCityNo());
	}

	public CityEntity queryById(int cityNo) {
		CityEntity city = null;
		try {
			// The city number is used as the primary key; a missing row yields null.
			city = dao.queryForId(cityNo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return city;
	}

	public CityEntity findMobileSevenCity() {
		List<CityEntity> entityList = ListUtils.copyList(queryAll());
		for (CityEntity city : entityList) {
			// Returns the first city in queryAll order whose mobile value is 7, or null if none
			// matches; intValue() needs getMobile() to be non-null for every city checked.
			if (city.getMobile().intValue() == 7) {
				return city;
			}
		}
		return null;
	}
	
	public void clear(){
		try {
			// Deletes every city row, not only the current one.
			DeleteBuilder<CityEntity,Integer> cityDeleteBuilder = dao.deleteBuilder();
			cityDeleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
