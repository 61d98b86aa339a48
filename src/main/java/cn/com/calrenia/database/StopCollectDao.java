/*
 * Keeps the user's saved stops by name for the current city. addStop builds a new
 * StopCollectEntity and inserts it only when the city has no saved row with that name. removeStop
 * deletes every row with that name in the current city. queryAll returns the current city's list
 * directly, newest update first. clearAll deletes whatever queryAll finds, so no earlier load is
 * needed.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.util.TimeUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StopCollectDao {

	private DatabaseHelper databaseHelper = null;
	private Dao<StopCollectEntity, Integer> dao;

	public StopCollectDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(StopCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addStop(String stopName) {
		if (dao == null) {
			return;
		}
		try {
			StopCollectEntity stopCollect = new StopCollectEntity();
			stopCollect.setStopName(stopName);
			stopCollect.setCityNo(AppConfig.getCityNo());
			stopCollect.setUpdateTime(TimeUtil.now());
			// A failed lookup returns an empty list, which lets the insert go ahead.
			if (queryByStopName(stopName).isEmpty()) {
				dao.createIfNotExists(stopCollect);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to an empty list when the DAO is missing or the query throws, so the isEmpty and
	 * delete callers get a list back.
	 */
	public List<StopCollectEntity> queryByStopName(String stopName) {
		List<StopCollectEntity> entityList = new ArrayList<StopCollectEntity>();
		if (dao == null) {
			return entityList;
		}
		try {
			QueryBuilder<StopCollectEntity, Integer> builder = dao
					.queryBuilder();
			Where<StopCollectEntity, Integer> where = builder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("stopName", stopName);

			entityList = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return entityList;
	}

	public List<StopCollectEntity> queryAll() {
		List<StopCollectEntity> entityList = new ArrayList<StopCollectEntity>();
		if (dao == null) {
			return entityList;
		}
		try {
			QueryBuilder<StopCollectEntity, Integer> queryBuilder = dao
					.queryBuilder();
			// false sorts descending, so the most recently updated stop comes first.
			queryBuilder.orderBy("updateTime",false);
			Where<StopCollectEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			entityList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entityList;
	}

	public void removeStop(String stopName) {
		if (dao == null) {
			return;
		}
		try {
			// Deletes every row with this name in the current city; rows with the same name in
			// other cities stay.
			dao.delete(queryByStopName(stopName));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void clearAll() {
		if (dao == null) {
			return;
		}
		try {
			// Only the current city's stops are removed, since queryAll filters by city.
			dao.delete(queryAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
