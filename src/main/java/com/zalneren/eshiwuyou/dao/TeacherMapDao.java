/*
 * Wraps an ORMLite Dao for TeacherMap rows. It provides a full read, a full delete and an addAll
 * that clears the table before inserting. SQLExceptions are printed and swallowed.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.zalneren.eshiwuyou.bean.TeacherMap;

import java.sql.SQLException;
import java.util.List;

public class TeacherMapDao {

	private Dao<TeacherMap, Integer> dao = null;

	public TeacherMapDao(Dao<TeacherMap, Integer> dao) {
		this.dao = dao;
	}

	public List<TeacherMap> getAll() {
		List<TeacherMap> list = null;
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
			result = dao.delete(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Returns 1 if every insert succeeds and -1 if one throws. Rows created before the failure
	 * remain.
	 */
	public int addAll(List<TeacherMap> list) {
		deleteAll();
		try {
			for (TeacherMap teacher : list) {
				dao.create(teacher);
			}
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
