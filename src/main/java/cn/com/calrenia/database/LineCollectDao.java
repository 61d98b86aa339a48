/*
 * Manages the user's saved lines (LineCollectEntity) for the city from AppConfig.getCityNo().
 * addLine stamps the city and time, then inserts only when no saved row has the same line number
 * and direction. loadAll refreshes the shared AppConfig.lineFavorites list with the newest update
 * first. clearAll deletes the rows currently held in that list, so loadAll must have run for
 * clearAll to remove anything.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.util.TimeUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineCollectDao {

	private DatabaseHelper databaseHelper = null;
	private Dao<LineCollectEntity, Integer> dao;

	public LineCollectDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(LineCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addLine(LineCollectEntity line) {
		if (dao == null) {
			return;
		}
		try {
			// The city and timestamp are set on the caller's object before the duplicate check, so
			// they change even when nothing is inserted.
			line.setCityNo(AppConfig.getCityNo());
			line.setUpdateTime(TimeUtil.now());
			// queryByLine falls back to an empty list on a query error, which lets the insert go
			// ahead.
			if (queryByLine(line.getLineNo(), line.getUpDown()).isEmpty()) {
				dao.createIfNotExists(line);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<LineCollectEntity> queryByLine(int lineNo, int upDown) {
		List<LineCollectEntity> entityList = new ArrayList<LineCollectEntity>();
		if (dao == null) {
			return entityList;
		}
		try {
			QueryBuilder<LineCollectEntity, Integer> queryBuilder = dao.queryBuilder();
			Where<LineCollectEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			where.and();
			where.eq("lineNo", lineNo);
			where.and();
			where.eq("upDown", upDown);

			entityList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entityList;
	}
	
	public void loadAll(){
		// The list is cleared first, so if the DAO is missing or the query fails the favorites end
		// up empty rather than stale.
		AppConfig.lineFavorites.clear();
		if (dao == null) {
			return;
		}
		try {
			QueryBuilder<LineCollectEntity, Integer> queryBuilder = dao
					.queryBuilder();
			queryBuilder.orderBy("updateTime", false);
			Where<LineCollectEntity, Integer> where = queryBuilder.where();
			where.eq("cityNo", AppConfig.getCityNo());
			// This replaces the shared list object rather than filling it, so holders of the old
			// reference keep the cleared list.
			AppConfig.lineFavorites = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeById(int id){
		if (dao == null) {
			return;
		}
		try {
			// Deletes by primary key only; the row's city is not checked.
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
			// Rows saved since the last loadAll are not in the list and survive this call.
			dao.delete(AppConfig.lineFavorites);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
