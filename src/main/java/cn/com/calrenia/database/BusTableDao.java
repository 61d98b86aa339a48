/*
 * Stores and reads BusTableEntity rows through the DAO that DatabaseHelper caches for this entity.
 * The constructor fetches that DAO once. If the lookup fails, dao stays null, so insert does
 * nothing and queryByLine returns null. queryByLine filters on the city from AppConfig.getCityNo()
 * plus a line number and direction, while clear deletes rows of every city.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.BusTableEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class BusTableDao {

	private DatabaseHelper databaseHelper = null;
	/**
	 * Null when the DAO lookup in the constructor threw; insert and queryByLine check this before
	 * touching the database.
	 */
	private Dao<BusTableEntity, Integer> dao;

	public BusTableDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(BusTableEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(BusTableEntity entity) {
		if (dao == null) {
			return;
		}
		try {
			// createIfNotExists skips the insert when a row with the same id already exists.
			dao.createIfNotExists(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null rather than an empty list when the DAO is missing or the query throws, so
	 * callers must check for null.
	 */
	public List<BusTableEntity> queryByLine(int lineNo,int upDown){
		if (dao == null) {
			return null;
		}
		try {
			QueryBuilder<BusTableEntity, Integer> queryBuilder = dao.queryBuilder();
			Where<BusTableEntity,Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("lineNo", lineNo);
			where.and();
			where.eq("upDown", upDown);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void clear(){
		try {
			DeleteBuilder<BusTableEntity, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
