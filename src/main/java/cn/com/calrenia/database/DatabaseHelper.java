/*
 * Owns the single SQLite database tcps.db and creates the ORMLite schema for the twelve entity
 * tables the DAO classes use. Each DAO class obtains the helper through getInstance() and asks
 * getDao for its typed DAO, which is built once per entity class and then served from daoCache.
 * onCreate builds all the tables; onUpgrade drops them all and rebuilds them, so any version bump
 * discards stored data. AppConfig.appContext must be set before the first getInstance() call,
 * because the constructor passes it to the open helper.
 */
package cn.com.calrenia.database;

import android.database.sqlite.SQLiteDatabase;

import cn.com.calrenia.application.AppConfig;
import cn.com.calrenia.model.BusTableEntity;
import cn.com.calrenia.model.CityEntity;
import cn.com.calrenia.model.GisLineEntity;
import cn.com.calrenia.model.LineCollectEntity;
import cn.com.calrenia.model.LineEntity;
import cn.com.calrenia.model.LineHistoryEntity;
import cn.com.calrenia.model.NoticeEntity;
import cn.com.calrenia.model.ReminderEntity;
import cn.com.calrenia.model.StopCollectEntity;
import cn.com.calrenia.model.StopEntity;
import cn.com.calrenia.model.StopHistoryEntity;
import cn.com.calrenia.model.TransitCollectEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "tcps.db";
	/**
	 * Raising this makes the open helper call onUpgrade, which empties every table listed there.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Lazily created helper shared by every DAO class in this package.
	 */
	private static DatabaseHelper instance;
	// 数据模型缓存
	private Map<String, Dao> daoCache = new HashMap<String, Dao>();

	private DatabaseHelper() {
		super(AppConfig.appContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Tables are created in this order; if one throws, the exception is printed and the
			// tables after it are not created.
			TableUtils.createTable(connectionSource, CityEntity.class);
			TableUtils.createTable(connectionSource, LineCollectEntity.class);
			TableUtils.createTable(connectionSource, LineEntity.class);
			TableUtils.createTable(connectionSource, LineHistoryEntity.class);
			TableUtils.createTable(connectionSource, GisLineEntity.class);
			TableUtils.createTable(connectionSource, NoticeEntity.class);
			TableUtils.createTable(connectionSource, ReminderEntity.class);
			TableUtils.createTable(connectionSource, StopCollectEntity.class);
			TableUtils.createTable(connectionSource, StopEntity.class);
			TableUtils.createTable(connectionSource, StopHistoryEntity.class);
			TableUtils.createTable(connectionSource, TransitCollectEntity.class);
			TableUtils.createTable(connectionSource, BusTableEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// The true argument ignores errors such as a missing table, so a partly built schema
			// can still be dropped.
			TableUtils.dropTable(connectionSource, CityEntity.class, true);
			TableUtils.dropTable(connectionSource, LineCollectEntity.class, true);
			TableUtils.dropTable(connectionSource, LineEntity.class, true);
			TableUtils.dropTable(connectionSource, LineHistoryEntity.class, true);
			TableUtils.dropTable(connectionSource, GisLineEntity.class, true);
			TableUtils.dropTable(connectionSource, NoticeEntity.class, true);
			TableUtils.dropTable(connectionSource, ReminderEntity.class, true);
			TableUtils.dropTable(connectionSource, StopCollectEntity.class, true);
			TableUtils.dropTable(connectionSource, StopEntity.class, true);
			TableUtils.dropTable(connectionSource, StopHistoryEntity.class, true);
			TableUtils.dropTable(connectionSource, TransitCollectEntity.class, true);
			TableUtils.dropTable(connectionSource, BusTableEntity.class, true);
			// Recreates the schema empty on the same connection source; old rows are not carried
			// over.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static synchronized DatabaseHelper getInstance() {
		// The helper is created only once; later calls return the same object, so all DAOs share
		// one helper and its cache.
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper();
				}
			}
		}
		return instance;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		// The cache is keyed by simple class name, so two entity classes with the same simple name
		// would get the same DAO.
		String className = clazz.getSimpleName();
		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		if (dao == null) {
			// On a cache miss the parent class builds the DAO and it is stored for later calls;
			// the synchronized method keeps concurrent callers from building it twice.
			dao = super.getDao(clazz);
			daoCache.put(className, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();
		for (String key : daoCache.keySet()) {
			@SuppressWarnings("rawtypes")
			Dao dao = daoCache.get(key);
		}
	}
}
