/*
 * Wraps an ORMLite Dao for Subject rows, covering bulk replacement, full reads, filtered queries
 * sorted by disorder and a distinct stage list. addAll calls deleteAll before inserting, so after
 * a clean run the table holds only the newest list. SQLExceptions are printed and swallowed. Every
 * read method starts from an empty ArrayList, so on failure it returns an empty list rather than
 * null.
 */
package com.zalneren.eshiwuyou.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.zalneren.eshiwuyou.bean.Subject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SubjectDao {

	private Dao<Subject, Integer> dao = null;

	public SubjectDao(Dao<Subject, Integer> dao) {
		this.dao = dao;
	}

	/**
	 * Clears the table, logs the deleted count and the rows left, then inserts each subject.
	 * Returns 1 when every insert succeeds. Returns -1 when any call throws, and rows inserted
	 * before the failure stay in the table.
	 */
	public int addAll(List<Subject> list) {
		try {
			int i = deleteAll();
			Log.i("xxxxxx", "xxxxxxxxxxxxxxxxxxx size = " + getAll().size()
					+ " ,i = " + i);
			for (Subject subject : list) {
				dao.create(subject);
			}
			return 1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public List<Subject> getAll() {
		List<Subject> list = new ArrayList<Subject>();
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Loads every row and deletes that list. Returns the delete count, or -1 if either call
	 * throws.
	 */
	public int deleteAll() {
		int result = -1;
		try {
			Log.i("xxxxxx", "xxxxxxxxxxxxxxxxxxx");
			List<Subject> list = dao.queryForAll();
			result = dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据学段名获取所有学科，按 disorder 排序
	 */
	public List<Subject> getSubgectsByStageName(String key) {
		List<Subject> list = new ArrayList<Subject>();
		try {
			QueryBuilder<Subject, Integer> builder = dao.queryBuilder();
			Where<Subject, Integer> where = builder.where();
			where.eq("schoolstage", key);
			PreparedQuery<Subject> preparedQuery = builder.orderBy("disorder",
					true).prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据学科id获取学科，按 disorder 排序
	 */
	public List<Subject> getSubgectsBySubgectId(String key) {
		List<Subject> list = new ArrayList<Subject>();
		try {
			QueryBuilder<Subject, Integer> builder = dao.queryBuilder();
			Where<Subject, Integer> where = builder.where();
			where.eq("subjectid", key);
			PreparedQuery<Subject> preparedQuery = builder.orderBy("disorder",
					true).prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取所有不重复的学段名称
	 */
	public List<Subject> getAllStage() {
		List<Subject> list = new ArrayList<Subject>();
		try {
			QueryBuilder<Subject, Integer> builder = dao.queryBuilder();
			// Only schoolstage is selected, so the other fields of the returned Subjects are not
			// filled by this query. Distinct collapses repeats, so three subjects in one stage
			// yield one entry.
			builder.distinct().selectColumns("schoolstage");
			PreparedQuery<Subject> preparedQuery = builder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
