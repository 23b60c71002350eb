/*
 * Wraps an ORMLite Dao<Enum, Integer> for loading, replacing and filtering Enum rows by group.
 * Errors are printed and give an empty list or -1.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalneren.eshiwuyou.bean.Enum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EnumDao {
	private Dao<Enum, Integer> enumDao = null;

	public EnumDao(Dao<Enum, Integer> enumDao) {
		this.enumDao = enumDao;
	}

	public List<Enum> getAll() {
		List<Enum> list = new ArrayList<Enum>();
		try {
			list = enumDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = -1;
		try {
			List<Enum> list = enumDao.queryForAll();
			result = enumDao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears the table, then writes each item with createOrUpdate. An item with a duplicate id in
	 * the list therefore overwrites the earlier one instead of failing. It returns 1 on success
	 * and -1 on an exception.
	 */
	public int addAll(List<Enum> list) {
		int result = -1;
		try {
			deleteAll();
			for (Enum enum1 : list) {
				enumDao.createOrUpdate(enum1);
			}
			result = 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int add(Enum enum1) {
		int result = -1;
		try {
			result = enumDao.create(enum1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Filters rows whose enum_group column equals group_name and sorts them by tid, ascending. The
	 * where clause is attached to qb, so preparing qb applies both.
	 */
	public List<Enum> getEnumByGroup(String group_name) {
		List<Enum> list = new ArrayList<Enum>();
		try {
			QueryBuilder<Enum, Integer> qb = enumDao.queryBuilder();
			Where<Enum, Integer> where = qb.where();
			where.eq("enum_group", group_name);
			PreparedQuery<Enum> pq = qb.orderBy("tid", true).prepare();
			list = enumDao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
