/*
 * Wraps an ORMLite DAO for reminder rows, with most queries narrowed to the current city number
 * from AppConfig. The constructor fetches the DAO from the shared DatabaseHelper. If that lookup
 * fails, the field stays null, and most methods then return null or an empty string, or do
 * nothing. The finder helpers build on queryByRoute to pick the first reminder of message type 4
 * or 2 for a line and direction. joinUuids packs the city's type 4 and type 3 uuids into one
 * string. SQL errors are printed and swallowed, so callers see null, -1 or no effect instead of an
 * exception.
 */
package cn.com.calrenia.database;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.ReminderEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReminderDao {
	private DatabaseHelper helper;
	/**
	 * Null when the constructor's lookup threw; methods that guard on it then return null or do
	 * nothing.
	 */
	private Dao<ReminderEntity, Integer> dao;

	public ReminderDao() {
		try {
			helper = DatabaseHelper.getInstance();
			dao = helper.getDao(ReminderEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(ReminderEntity entity) {
		if (dao != null) {
			try {
				// 存在就什么都不做
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null, not an empty list, when the DAO is missing or the query fails; an empty list
	 * means the city has no reminders.
	 */
	public List<ReminderEntity> getAll() {
		if (dao != null) {
			try {
				return dao.queryBuilder().where()
						.eq("cityNo", AppConfig.getCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 根据 lineNo upDown messageType 查询提醒
	 * 
	 * @param messageType
	 *            可为null
	 */
	public List<ReminderEntity> queryByRoute(Integer lineNo, Integer upDown,
			Integer messageType) {
		// lineNo and upDown are required; a null in either yields null instead of a query without
		// that filter.
		if (dao != null && lineNo != null && upDown != null) {
			try {
				Where<ReminderEntity, Integer> where = dao.queryBuilder()
						.where().eq("cityNo", AppConfig.getCityNo()).and()
						.eq("lineNo", lineNo).and().eq("upDown", upDown);
				// A null messageType adds no type filter, so reminders of every type for the route
				// come back.
				if (messageType != null) {
					where = where.and().eq("messageType", messageType);
				}
				return where.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 根据 lineNo upDown 查询第1条 messageType=4的提醒
	 */
	public ReminderEntity findUpReminder(Integer lineNo, Integer upDown) {
		// Type 4 is what this class calls an up reminder; with several matches, the first row in
		// query order wins.
		List<ReminderEntity> list = queryByRoute(lineNo, upDown, 4);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 根据 lineNo upDown 查询第1条 messageType=2 的提醒
	 */
	public ReminderEntity findDownReminder(Integer lineNo, Integer upDown) {
		List<ReminderEntity> list = queryByRoute(lineNo, upDown, 2);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * The int arguments are boxed to Integer, so the null guard in queryByRoute never trips from
	 * here.
	 */
	public boolean hasUpReminder(int lineNo, int upDown) {
		ReminderEntity entity = findUpReminder(lineNo, upDown);
		if (entity != null) {
			return true;
		}
		return false;
	}

	public boolean hasDownReminder(int lineNo, int upDown) {
		ReminderEntity entity = findDownReminder(lineNo, upDown);
		if (entity != null) {
			return true;
		}
		return false;
	}

	public void update(ReminderEntity entity) {
		if (dao != null) {
			try {
				dao.update(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void setFlagByUuid(String uuid, int flag) {
		if (dao != null) {
			try {
				// Matches on uuid alone, across all cities, and only the first matching row gets
				// the new flag.
				List<ReminderEntity> found = dao.queryBuilder().where().eq("uuid", uuid).query();
				if (found.isEmpty()) {
					return;
				}
				ReminderEntity en = found.get(0);
				en.setFlag(flag);
				dao.update(en);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * messageType = ? 时 返回查询结果数
	 */
	public int countByMessageType(int messageType) {
		try {
			// Counts across all cities because no cityNo filter is added; -1 marks a failed query,
			// which sets it apart from 0 matches.
			return dao.queryBuilder().where().eq("messageType", messageType)
					.query().size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 取messageType = 2 结果集的第一条 为空返回null
	 * 
	 */
	public ReminderEntity queryTempReminder() {
		try {
			// Looks at message type 2 in every city and keeps only the first row.
			List<ReminderEntity> list = dao.queryBuilder().where()
					.eq("messageType", 2).query();
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void delete(ReminderEntity entity) {
		if (dao != null) {
			try {
				dao.delete(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteByUuid(String uuid) {
		if (dao != null) {
			try {
				// Deletes every row in the current city that has this uuid, in one call.
				dao.delete(dao.queryBuilder().where()
						.eq("cityNo", Integer.valueOf(AppConfig.getCityNo())).and()
						.eq("uuid", uuid).query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Result format is the type 4 uuids joined by commas, then an underscore followed by the type
	 * 3 uuids joined by commas if any type 3 row exists. For example, type 4 a and b with type 3 c
	 * give "a,b_c", type 3 c alone gives "_c", and no rows give "". Other message types are
	 * ignored.
	 */
	public String joinUuids() {
		String uuids = "";
		if (dao != null) {
			try {
				List<ReminderEntity> list = dao.queryBuilder().where()
						.eq("cityNo", AppConfig.getCityNo()).query();
				List<ReminderEntity> type4 = new ArrayList<ReminderEntity>();
				List<ReminderEntity> type3 = new ArrayList<ReminderEntity>();
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getMessageType() == 4) {
						type4.add(list.get(j));
					} else if (list.get(j).getMessageType() == 3) {
						type3.add(list.get(j));
					}
				}
				if (type4 != null && type4.size() != 0) {
					for (int i = 0; i < type4.size(); i++) {
						// An empty uuids string marks the first type 4 entry, so no leading comma
						// is written.
						if (uuids.equals("")) {
							uuids = type4.get(i).getUuid();
						} else {
							uuids = uuids + "," + type4.get(i).getUuid();
						}
					}
				}
				if (type3 != null && type3.size() != 0) {
					for (int i = 0; i < type3.size(); i++) {
						// The underscore goes before the first type 3 uuid even when no type 4
						// uuids were written.
						if (i == 0) {
							uuids += "_" + type3.get(i).getUuid();
						} else if (i != 0) {
							uuids += "," + type3.get(i).getUuid();
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return uuids;
	}
}
