/*
 * Singleton SQLite helper built on OrmLite that owns the app's local database schema and hands out
 * cached DAOs for thirteen entity classes. The first call to getDatabaseHelper builds the one
 * instance from EJiaJiaoApp.getInstance(). When the file is first created, onCreate builds every
 * table. When DATABASE_VERSION rises, onUpgrade drops all tables and rebuilds them, so no rows
 * survive an upgrade. Each getXxxDao method checks daoMaps under its own string key, creates the
 * DAO through getDao on a miss and stores it. close empties that cache.
 */
package com.zalneren.eshiwuyou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.City;
import com.zalneren.eshiwuyou.bean.District;
import com.zalneren.eshiwuyou.bean.Enum;
import com.zalneren.eshiwuyou.bean.SchoolStage;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.bean.TeacherMap;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.bean.UserLocation;

import java.sql.SQLException;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "eshiwuyou.db";
	/**
	 * Raising this number makes the platform call onUpgrade on the next open, for example going
	 * from 5 to 6, which wipes and recreates every table.
	 */
	private static final int DATABASE_VERSION = 5;
	
	/**
	 * The single shared instance, created lazily and only through the synchronized
	 * getDatabaseHelper.
	 */
	private static DatabaseHelper helper = null;

	/**
	 * DAO cache shared by all getters; each getter reads and writes only its own key, and close
	 * empties it.
	 */
	private HashMap<String, Dao> daoMaps = new HashMap<String, Dao>();

	private DatabaseHelper(Context context) {
		// Passing a null cursor factory tells the platform open helper to use its default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The static synchronized lock makes concurrent first calls build only one helper; later calls
	 * return that same instance.
	 */
	public synchronized static DatabaseHelper getDatabaseHelper() {
		if (helper == null) {
			helper = new DatabaseHelper(EJiaJiaoApp.getInstance());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			createTabs(connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Drop must come before onCreate, or createTable would hit existing tables; the second
			// step reuses onCreate so both paths build the same schema.
			dropTabs(connectionSource);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		// The cache is cleared after the parent closes, so a later getter call builds a new DAO
		// through getDao instead of reusing one from before the close.
		super.close();
		daoMaps.clear();
	}

	/**
	 * Tables are created one by one with no transaction; if one call throws, tables made before it
	 * stay and the exception reaches onCreate.
	 */
	private void createTabs(ConnectionSource connectionSource) throws SQLException {
		TableUtils.createTable(connectionSource, User.class);
		TableUtils.createTable(connectionSource, Account.class);
		TableUtils.createTable(connectionSource, City.class);
		TableUtils.createTable(connectionSource, District.class);
		TableUtils.createTable(connectionSource, SchoolStage.class);
		TableUtils.createTable(connectionSource, Subject.class);
		TableUtils.createTable(connectionSource, TeacherBasic.class);
		TableUtils.createTable(connectionSource, TeacherPapers.class);
		TableUtils.createTable(connectionSource, TeacherTeachinfo.class);
		TableUtils.createTable(connectionSource, Enum.class);
		TableUtils.createTable(connectionSource, UserLocation.class);
		TableUtils.createTable(connectionSource, Teacher.class);
		TableUtils.createTable(connectionSource, TeacherMap.class);
	}

	private void dropTabs(ConnectionSource connectionSource) throws SQLException {
		// The true flag makes OrmLite ignore errors while dropping, so a table missing from the
		// old schema does not stop the rebuild.
		TableUtils.dropTable(connectionSource, User.class, true);
		TableUtils.dropTable(connectionSource, Account.class, true);
		TableUtils.dropTable(connectionSource, City.class, true);
		TableUtils.dropTable(connectionSource, District.class, true);
		TableUtils.dropTable(connectionSource, SchoolStage.class, true);
		TableUtils.dropTable(connectionSource, Subject.class, true);
		TableUtils.dropTable(connectionSource, TeacherBasic.class, true);
		TableUtils.dropTable(connectionSource, TeacherPapers.class, true);
		TableUtils.dropTable(connectionSource, TeacherTeachinfo.class, true);
		TableUtils.dropTable(connectionSource, Enum.class, true);
		TableUtils.dropTable(connectionSource, UserLocation.class, true);
		TableUtils.dropTable(connectionSource, Teacher.class, true);
		TableUtils.dropTable(connectionSource, TeacherMap.class, true);
	}

    /**
     * On a cache miss the DAO is made by getDao and stored; if getDao throws, the trace is
     * printed, nothing is cached and null is returned, so callers must handle null and the next
     * call tries again.
     */
    public Dao<User, Integer> getUserDao() {
        Dao<User, Integer> userDao = daoMaps.get("userDao");
        if(userDao == null) {
            try {
                userDao =  getDao(User.class);
                daoMaps.put("userDao", userDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return userDao;
    }

    /**
     * Same lookup, create and cache steps as getUserDao, keyed by "cityDao".
     */
    public Dao<City, Integer> getCityDao() {
        Dao<City, Integer> cityDao = daoMaps.get("cityDao");
        if(cityDao == null) {
            try {
            	cityDao =  getDao(City.class);
                daoMaps.put("cityDao", cityDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return cityDao;
    }

    /**
     * Same pattern, keyed by "accountDao"; a failed getDao returns null here as well.
     */
    public Dao<Account, Integer> getAccountDao() {
        Dao<Account, Integer> accountDao = daoMaps.get("accountDao");
        if(accountDao == null) {
            try {
            	accountDao =  getDao(Account.class);
                daoMaps.put("accountDao", accountDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return accountDao;
    }
    
    public Dao<District, Integer> getDistrictDao() {
        // The lookup and the put both use "districtDaoDao"; if only one of the two keys were
        // changed, every call would miss the cache and create a new DAO.
        Dao<District, Integer> districtDao = daoMaps.get("districtDaoDao");
        if(districtDao == null) {
            try {
            	districtDao =  getDao(District.class);
                daoMaps.put("districtDaoDao", districtDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return districtDao;
    }
    
    /**
     * Same pattern, keyed by "schoolStageDao".
     */
    public Dao<SchoolStage, Integer> getSchoolStageDao() {
        Dao<SchoolStage, Integer> schoolStageDao = daoMaps.get("schoolStageDao");
        if(schoolStageDao == null) {
            try {
            	schoolStageDao =  getDao(SchoolStage.class);
                daoMaps.put("schoolStageDao", schoolStageDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return schoolStageDao;
    }
    
    /**
     * Same pattern, keyed by "subjectDao".
     */
    public Dao<Subject, Integer> getSubjectDao() {
        Dao<Subject, Integer> subjectDao = daoMaps.get("subjectDao");
        if(subjectDao == null) {
            try {
            	subjectDao =  getDao(Subject.class);
                daoMaps.put("subjectDao", subjectDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return subjectDao;
    }
    
    /**
     * Same pattern, keyed by "teacherBasicDao".
     */
    public Dao<TeacherBasic, Integer> getTeacherBasicDao() {
        Dao<TeacherBasic, Integer> teacherBasicDao = daoMaps.get("teacherBasicDao");
        if(teacherBasicDao == null) {
            try {
            	teacherBasicDao =  getDao(TeacherBasic.class);
                daoMaps.put("teacherBasicDao", teacherBasicDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return teacherBasicDao;
    }
    
    /**
     * Same pattern, keyed by "teacherPapersDao".
     */
    public Dao<TeacherPapers, Integer> getTeacherPapersDao() {
        Dao<TeacherPapers, Integer> teacherPapersDao = daoMaps.get("teacherPapersDao");
        if(teacherPapersDao == null) {
            try {
            	teacherPapersDao =  getDao(TeacherPapers.class);
                daoMaps.put("teacherPapersDao", teacherPapersDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return teacherPapersDao;
    }
    
    /**
     * Same pattern, keyed by "teacherTeachinfoDao".
     */
    public Dao<TeacherTeachinfo, Integer> getTeacherTeachinfoDao() {
        Dao<TeacherTeachinfo, Integer> teacherTeachinfoDao = daoMaps.get("teacherTeachinfoDao");
        if(teacherTeachinfoDao == null) {
            try {
            	teacherTeachinfoDao =  getDao(TeacherTeachinfo.class);
                daoMaps.put("teacherTeachinfoDao", teacherTeachinfoDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return teacherTeachinfoDao;
    }
    
    /**
     * Returns the DAO for the app's own Enum bean, not java.lang.Enum, cached under "enumDao".
     */
    public Dao<Enum, Integer> getEnumDao() {
        Dao<Enum, Integer> enumDao = daoMaps.get("enumDao");
        if(enumDao == null) {
            try {
            	enumDao =  getDao(Enum.class);
                daoMaps.put("enumDao", enumDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return enumDao;
    }
    
    /**
     * Serves the UserLocation table, cached under "locationDao"; the method and key names differ
     * from the entity name.
     */
    public Dao<UserLocation, Integer> getLocationDao() {
        Dao<UserLocation, Integer> locationDao = daoMaps.get("locationDao");
        if(locationDao == null) {
            try {
            	locationDao =  getDao(UserLocation.class);
                daoMaps.put("locationDao", locationDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return locationDao;
    }
    
    /**
     * Same pattern, keyed by "teacherDao".
     */
    public Dao<Teacher, Integer> getTeacherDao() {
        Dao<Teacher, Integer> teacherDao = daoMaps.get("teacherDao");
        if(teacherDao == null) {
            try {
            	teacherDao =  getDao(Teacher.class);
                daoMaps.put("teacherDao", teacherDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return teacherDao;
    }
    
    /**
     * Same pattern, keyed by "teacherMapDao"; TeacherMap is the last of the thirteen tables
     * created in createTabs.
     */
    public Dao<TeacherMap, Integer> getTeacherMapDao() {
        Dao<TeacherMap, Integer> teacherMapDao = daoMaps.get("teacherMapDao");
        if(teacherMapDao == null) {
            try {
            	teacherMapDao =  getDao(TeacherMap.class);
                daoMaps.put("teacherMapDao", teacherMapDao);
            } catch (SQLException e) {
				e.printStackTrace();
            }
        }
        return teacherMapDao;
    }
}
