/*
 * Stores and reads GisLineEntity rows for a line and direction through the DAO cached by
 * DatabaseHelper. The constructor fetches the DAO once. If that fails, dao stays null, so insert
 * does nothing and queryByLine returns null. Queries are limited to the city from
 * AppConfig.getCityNo(), while clear deletes rows of every city.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.GisLineEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class GisLineDao {

	private DatabaseHelper databaseHelper = null;
	/**
	 * Null when the DAO lookup in the constructor threw; insert and queryByLine check it first.
	 */
	private Dao<GisLineEntity, Integer> dao;

	public GisLineDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(GisLineEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(GisLineEntity entity) {
		if (dao == null) {
			return;
		}
		try {
			// A row whose id already exists is left as it is and not inserted again.
			dao.createIfNotExists(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null rather than an empty list when the DAO is missing or the query throws.
	 */
	public List<GisLineEntity> queryByLine(int lineNo,int upDown){
		if (dao == null) {
			return null;
		}
		try {
			QueryBuilder<GisLineEntity, Integer> queryBuilder = dao.queryBuilder();
			Where<GisLineEntity,Integer> where = queryBuilder.where();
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
			DeleteBuilder<GisLineEntity, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
