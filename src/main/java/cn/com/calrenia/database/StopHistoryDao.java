/*
 * Keeps the recently used stop names (StopHistoryEntity) for the city from AppConfig.getCityNo().
 * addStop creates an entry only when the city has no row with that name yet. loadAll refreshes the
 * shared AppConfig.stopHistory list with the newest update first. removeStop deletes all rows with
 * a name in the current city. clearAll deletes the rows held in the shared list, so it removes
 * only what the last loadAll loaded.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.util.TimeUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StopHistoryDao {
	private DatabaseHelper databaseHelper = null;
	private Dao<StopHistoryEntity, Integer> dao;

	public StopHistoryDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(StopHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addStop(String stopName) {
		if (dao == null) {
			return;
		}
		try {
			StopHistoryEntity stopHistory = new StopHistoryEntity();
			stopHistory.setStopName(stopName);
			stopHistory.setCityNo(AppConfig.getCityNo());
			stopHistory.setUpdateTime(TimeUtil.now());
			// An existing entry is not touched, so using a stop again keeps its old updateTime and
			// its place in the loadAll order.
			if (queryByStopName(stopName).isEmpty()) {
				dao.createIfNotExists(stopHistory);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to an empty list when the DAO is missing or the query fails, so callers can call
	 * isEmpty or pass the list to delete.
	 */
	public List<StopHistoryEntity> queryByStopName(String stopName) {
		List<StopHistoryEntity> entityList = new ArrayList<StopHistoryEntity>();
		if (dao == null) {
			return entityList;
		}
		try {
			QueryBuilder<StopHistoryEntity, Integer> builder = dao
					.queryBuilder();
			Where<StopHistoryEntity, Integer> where = builder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("stopName", stopName);

			entityList = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return entityList;
	}
	
	public void loadAll(){
		// Clearing first means the history is empty, not stale, when the DAO is missing or the
		// query fails.
		AppConfig.stopHistory.clear();
		if (dao == null) {
			return;
		}
		try {
			QueryBuilder<StopHistoryEntity, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.orderBy("updateTime", false);
			Where<StopHistoryEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			// The shared list object is replaced, so references taken before this call keep the
			// cleared list.
			AppConfig.stopHistory = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeStop(String stopName){
		if (dao == null) {
			return;
		}
		try {
			// Removes every row with this name in the current city; the same name in other cities
			// is kept.
			dao.delete(queryByStopName(stopName));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void clearAll(){
		if (dao == null) {
			return;
		}
		try {
			// Stops added after the last loadAll are not in this list and survive this call.
			dao.delete(AppConfig.stopHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
