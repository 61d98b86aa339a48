/*
 * Keeps the recently viewed lines (LineHistoryEntity) for the city from AppConfig.getCityNo().
 * addLine stamps the city and time, then inserts only when the city has no history row with the
 * same line number. loadAll refreshes the shared AppConfig.lineHistory list with the newest update
 * first. clearAll deletes the rows held in that list, so it removes only what the last loadAll
 * loaded.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.util.TimeUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineHistoryDao {

	private DatabaseHelper databaseHelper = null;
	private Dao<LineHistoryEntity, Integer> dao;

	public LineHistoryDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(LineHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addLine(LineHistoryEntity line) {
		if (dao == null) {
			return;
		}
		try {
			// The city and timestamp are written onto the caller's object even when the duplicate
			// check then skips the insert.
			line.setCityNo(AppConfig.getCityNo());
			line.setUpdateTime(TimeUtil.now());
			// An existing entry is not updated, so viewing a line again keeps its old updateTime
			// and its place in the loadAll order.
			if (queryByNumber(line.getNo()).isEmpty()) {
				dao.createIfNotExists(line);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to an empty list when the DAO is missing or the query throws, so callers can call
	 * isEmpty directly.
	 */
	public List<LineHistoryEntity> queryByNumber(int lineNo) {
		List<LineHistoryEntity> entityList = new ArrayList<LineHistoryEntity>();
		if (dao == null) {
			return entityList;
		}
		try {
			QueryBuilder<LineHistoryEntity, Integer> queryBuilder = dao.queryBuilder();
			Where<LineHistoryEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("no", lineNo);
			entityList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entityList;
	}
	
	public void loadAll(){
		// Clearing first means a missing DAO or failed query leaves the history empty rather than
		// stale.
		AppConfig.lineHistory.clear();
		if (dao == null) {
			return;
		}
		try {
			QueryBuilder<LineHistoryEntity, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.orderBy("updateTime", false);
			Where<LineHistoryEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			// The shared list object is replaced, not refilled, so earlier references still point
			// at the cleared list.
			AppConfig.lineHistory = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeById(int id){
		if (dao == null) {
			return;
		}
		try {
			// Deletes by primary key without checking the row's city.
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void clearAll(){
		if (dao == null) {
			return;
		}
		try {
			// Entries added after the last loadAll are not in this list and are not deleted.
			dao.delete(AppConfig.lineHistory);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
