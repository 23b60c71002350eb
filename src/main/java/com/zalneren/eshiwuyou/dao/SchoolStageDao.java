/*
 * Wraps an ORMLite Dao<SchoolStage, Integer> for reading all stages and replacing the whole set.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.zalneren.eshiwuyou.bean.SchoolStage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SchoolStageDao {
	private Dao<SchoolStage, Integer> dao = null;

	public SchoolStageDao(Dao<SchoolStage, Integer> dao) {
		this.dao = dao;
	}

	public List<SchoolStage> getAll() {
		List<SchoolStage> list = new ArrayList<SchoolStage>();
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = -1;
		try {
			List<SchoolStage> list = dao.queryForAll();
			result = dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears the table, then counts one for each create call that does not throw. Any exception
	 * returns -1, even though earlier inserts remain.
	 */
	public int addAll(List<SchoolStage> list) {
		try {
			deleteAll();
			int result = 0;
			for (SchoolStage stage : list) {
				dao.create(stage);
				result++;
			}
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
