/*
 * Stores the stops of each line and returns them in route order. Stops are inserted without
 * changing their city. They are queried by current city, line number and direction, sorted by
 * serial, and clear removes the stops of every city.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.StopEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StopDao {

	private DatabaseHelper databaseHelper = null;
	private Dao<StopEntity, Integer> dao;

	public StopDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(StopEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(StopEntity stop) {
		if (dao == null) {
			return;
		}
		try {
			dao.createIfNotExists(stop);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each stop goes through insert, so a stop whose id already exists is skipped and an error on
	 * one does not stop the rest.
	 */
	public void insertAll(List<StopEntity> stopList) {
		for (StopEntity stop : stopList) {
			insert(stop);
		}
	}

	public List<StopEntity> queryByLine(int lineNo, int upDown) {
		List<StopEntity> entityList = new ArrayList<StopEntity>();
		if (dao == null) {
			return entityList;
		}
		try {
			QueryBuilder<StopEntity, Integer> queryBuilder = dao
					.queryBuilder();
			// Ascending serial, so for example serials 3, 1, 2 come back as 1, 2, 3.
			queryBuilder.orderBy("serial", true);
			Where<StopEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("lineNo", lineNo);
			where.and();
			where.eq("upDown", upDown);
			// Stays an empty list when the DAO is missing or the query fails.
			entityList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entityList;
	}
	
	public void clear(){
		try {
			// Removes the stops of every city and line.
			DeleteBuilder<StopEntity,Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
