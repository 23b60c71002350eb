/*
 * Wraps an ORMLite Dao<UserLocation, Integer>. add clears the table before inserting, so a
 * successful add leaves just the newest location.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.zalneren.eshiwuyou.bean.UserLocation;

import java.sql.SQLException;
import java.util.List;

public class LocationDao {
	private Dao<UserLocation, Integer> dao = null;

	public LocationDao(Dao<UserLocation, Integer> dao) {
		super();
		this.dao = dao;
	}

	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List<UserLocation> getAll() {
		List<UserLocation> list = null;
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = 0;
		try {
			List<UserLocation> list = dao.queryForAll();
			result = dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int add(UserLocation location) {
		deleteAll();
		int result = 0;
		try {
			result = dao.create(location);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
