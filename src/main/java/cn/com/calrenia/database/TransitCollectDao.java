/*
 * Stores favourite transfer routes per city, each a start line and stop, a transfer stop, and an
 * end line and stop, and mirrors the city's list into AppConfig.transitFavorites. saveIfAbsent
 * stamps the update time and inserts only when findSimilar finds no row in the city with the same
 * eight route fields. refreshCache reloads the shared list newest first. deleteAllCached deletes
 * whatever that list currently holds, so it depends on refreshCache having filled it.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.TransitCollectEntity;
import cn.com.calrenia.util.TimeUtil;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TransitCollectDao {
	private DatabaseHelper helper;
	private Dao<TransitCollectEntity, Integer> dao;

	public TransitCollectDao() {
		try {
			helper = DatabaseHelper.getInstance();
			dao = helper.getDao(TransitCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveIfAbsent(TransitCollectEntity entity) {
		if (dao != null) {
			try {
				// The timestamp is set before the similarity check, but updateTime is not among
				// the matched fields, so it does not change the result.
				entity.setUpdateTime(TimeUtil.now());
				if (findSimilar(entity).isEmpty()) {
					dao.createIfNotExists(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取相似的 entity
	 */
	public List<TransitCollectEntity> findSimilar(TransitCollectEntity entity) {
		// Starts as an empty list, so a missing DAO or a failed query returns empty instead of
		// null; saveIfAbsent relies on this when it calls isEmpty.
		List<TransitCollectEntity> list = new ArrayList<TransitCollectEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().where().eq("cityNo", AppConfig.getCityNo())
						.and().eq("startLineNo", entity.getStartLineNo())
						.and().eq("startUpDown", entity.getStartUpDown())
						.and().eq("startStop", entity.getStartStop()).and()
						.eq("transitStop", entity.getTransitStop()).and()
						.eq("endLineNo", entity.getEndLineNo()).and()
						.eq("endUpDown", entity.getEndUpDown()).and()
						.eq("endStop", entity.getEndStop()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void refreshCache() {
		// The old list is cleared first, so if the DAO is missing or the query throws, the cache
		// is left empty.
		AppConfig.transitFavorites.clear();
		if (dao != null) {
			try {
				// Passing false sorts updateTime in descending order, so the most recently saved
				// route comes first.
				AppConfig.transitFavorites = dao.queryBuilder().orderBy("updateTime", false).where()
						.eq("cityNo", AppConfig.getCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteById(int id) {
		if (dao != null) {
			try {
				dao.deleteById(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	public void deleteAllCached(){
		if(dao != null){
			try {
				// Removes the rows in the cached list by id; the in-memory list itself is not
				// cleared.
				dao.delete(AppConfig.transitFavorites);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
}
