/*
 * Stores LineEntity rows tagged with the current city and looks lines up by number within that
 * city. The DAO comes from DatabaseHelper's cache. If it is missing, insert does nothing and
 * queryByNumber returns null, while clear removes the lines of every city.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.LineEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class LineDao {

	private DatabaseHelper databaseHelper = null;
	private Dao<LineEntity, Integer> dao;

	public LineDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(LineEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(LineEntity line) {
		if (dao == null) {
			return;
		}
		try {
			// Overwrites the entity's city with the current one before the insert.
			line.setCityNo(AppConfig.getCityNo());
			dao.createIfNotExists(line);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the no column within the current city; returns null rather than an empty list when
	 * the DAO is missing or the query fails.
	 */
	public List<LineEntity> queryByNumber(int lineNo) {
		if (dao == null) {
			return null;
		}
		try {
			QueryBuilder<LineEntity, Integer> queryBuilder = dao.queryBuilder();
			Where<LineEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("no", lineNo);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void clear() {
		try {
			// Deletes lines of every city.
			DeleteBuilder<LineEntity, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
