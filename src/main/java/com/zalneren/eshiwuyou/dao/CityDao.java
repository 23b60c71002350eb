/*
 * Wraps an ORMLite Dao<City, Integer>. Each method prints any SQLException and returns null or 0.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalneren.eshiwuyou.bean.City;

import java.sql.SQLException;
import java.util.List;

public class CityDao {
	private Dao<City, Integer> cityDao = null;

	public CityDao(Dao<City, Integer> cityDao) {
		this.cityDao = cityDao;
	}

	/**
	 * Sorts by the first_char column, ascending.
	 */
	public List<City> getAll() {
		List<City> list = null;
		try {
			QueryBuilder<City, Integer> qb = cityDao.queryBuilder();
			qb.orderBy("first_char", true);
			PreparedQuery<City> sql = qb.prepare();
			list = cityDao.query(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = 0;
		try {
			List<City> list = cityDao.queryForAll();
			result = cityDao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds up the counts that create returns. An exception ends the loop, keeps the rows already
	 * inserted and returns the count up to that point.
	 */
	public int addAll(List<City> list) {
		int result = 0;
		try {
			for (City city : list) {
				result += cityDao.create(city);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int add(City city) {
		int result = 0;
		try {
			result = cityDao.create(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
