/*
 * Wraps an ORMLite Dao<District, Integer>. Failures are printed and reported as -1.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.zalneren.eshiwuyou.bean.District;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DistrictDao {
	private Dao<District, Integer> districtDao = null;

	public DistrictDao(Dao<District, Integer> districtDao) {
		this.districtDao = districtDao;
	}

	/**
	 * Selects only distinct bdDisName values, so each returned District has just that column
	 * filled. One row comes back per distinct name. On error the empty list made above is
	 * returned.
	 */
	public List<District> getAll() {
		List<District> list = new ArrayList<District>();
		try {
			QueryBuilder<District, Integer> qb = districtDao.queryBuilder();
			qb.distinct().selectColumns("bdDisName");
			PreparedQuery<District> preparedQuery = qb.prepare();
			list = districtDao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = -1;
		try {
			List<District> list = districtDao.queryForAll();
			result = districtDao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Replaces the whole table. It returns 1 when every insert succeeds and -1 on an exception,
	 * and rows inserted before the failure stay in the table.
	 */
	public int addAll(List<District> list) {
		int result = -1;
		try {
			deleteAll();
			for (District district : list) {
				districtDao.create(district);
			}
			result = 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int add(District district) {
		int result = -1;
		try {
			result = districtDao.create(district);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
