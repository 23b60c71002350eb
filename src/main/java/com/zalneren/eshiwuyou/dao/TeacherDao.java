/*
 * Wraps an ORMLite Dao for Teacher rows. Both add and addAll call deleteAll first, so a successful
 * write leaves only the rows it supplied. SQLExceptions are printed and swallowed.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.zalneren.eshiwuyou.bean.Teacher;

import java.sql.SQLException;
import java.util.List;

public class TeacherDao {

	private Dao<Teacher, Integer> dao = null;

	public TeacherDao(Dao<Teacher, Integer> dao) {
		this.dao = dao;
	}

	public List<Teacher> getAll() {
		List<Teacher> list = null;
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
	 * Returns create's row count, or 0 if the insert throws after the table was already cleared.
	 */
	public int add(Teacher teacher) {
		deleteAll();
		int result = 0;
		try {
			result = dao.create(teacher);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns 1 when all inserts succeed. Returns -1 when one throws, leaving the table partly
	 * filled.
	 */
	public int addAll(List<Teacher> list) {
		deleteAll();
		try {
			for (Teacher teacher : list) {
				dao.create(teacher);
			}
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
