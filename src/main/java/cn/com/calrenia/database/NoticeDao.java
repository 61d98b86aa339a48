/*
 * Stores notices and tracks whether each has been read, using flag 0 for unread and 1 for read. A
 * notice is visible to the current city when its city equals AppConfig.getCityNo() or the
 * catch-all value 0; queryAll and hasUnread both apply that filter. insert resets content to empty
 * and the flag to unread. replyNotice and markRead later set the flag to read, and replyNotice
 * also stores the reply text in content.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.NoticeEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {

	private final int FLAG_READ = 1;
	private final int FLAG_UNREAD = 0;
	/**
	 * A city value of 0 marks a notice shown in every city.
	 */
	private final int CITY_ALL = 0;

	private DatabaseHelper databaseHelper = null;
	private Dao<NoticeEntity, Integer> dao;

	public NoticeDao() {
		try {
			databaseHelper = DatabaseHelper.getInstance();
			dao = databaseHelper.getDao(NoticeEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(NoticeEntity notice) {
		if (dao == null) {
			return;
		}
		try {
			// Any incoming content is discarded, so a notice starts empty until replyNotice stores
			// text.
			notice.setContent("");
			notice.setFlag(FLAG_UNREAD);
			// An existing notice with the same id is left untouched, so inserting it again does
			// not reset its read flag.
			dao.createIfNotExists(notice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void insertAll(List<NoticeEntity> entityList){
		// Each notice goes through insert, so each one is reset to unread with empty content.
		for(NoticeEntity entity : entityList){
			insert(entity);
		}
	}

	public List<NoticeEntity> queryAll() {
		List<NoticeEntity> entityList = new ArrayList<NoticeEntity>();
		try {
			QueryBuilder<NoticeEntity, Integer> queryBuilder = dao
					.queryBuilder();
			// Newest first by time.
			queryBuilder.orderBy("time", false);
			Where<NoticeEntity, Integer> where = queryBuilder.where();
			where.or(where.eq("city", AppConfig.getCityNo()),
					where.eq("city", CITY_ALL));
			// The filter is city = current OR city = 0; for example, with current city 5, notices
			// for city 5 and city 0 are returned.
			entityList = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entityList;
	}

	public NoticeEntity queryById(int id) {
		if (dao != null) {
			try {
				return dao.queryForId(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean hasUnread() {
		Where<NoticeEntity, Integer> where = dao.queryBuilder().where();
		try {
			where.or(where.eq("city", AppConfig.getCityNo()),
					where.eq("city", CITY_ALL));
			where.and();
			where.eq("flag", FLAG_UNREAD);
			// True when at least one notice visible to the current city still has flag 0.
			return !where.query().isEmpty();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isRead(int id) {
		NoticeEntity entity = queryById(id);
		// A notice that cannot be found counts as unread.
		return (entity != null && entity.getFlag() == FLAG_READ);
	}

	/**
	 * Stores the reply text and marks the notice read; nothing happens when no notice has this id.
	 */
	public void replyNotice(int id, String msg) {
		if (dao == null) {
			return;
		}
		try {
			NoticeEntity entity = queryById(id);
			if (entity == null) {
				return;
			}
			entity.setContent(msg);
			entity.setFlag(FLAG_READ);
			dao.update(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the whole entity, so any other changes the caller made to it are saved too.
	 */
	public void markRead(NoticeEntity entity){
		try {
			entity.setFlag(FLAG_READ);
			dao.update(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each notice is updated in its own statement; a failure is printed and the loop goes on.
	 */
	public void markAllRead(List<NoticeEntity> entityList){
		for(NoticeEntity entity : entityList){
			markRead(entity);
		}
	}
	
	public void removeById(int id){
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void removeAll(List<NoticeEntity> entityList){
		for(NoticeEntity entity:entityList){
			// Deletes one notice per statement by its id; a failure is printed and the loop
			// continues with the next notice.
			removeById(entity.getId());
		}
	}
}
