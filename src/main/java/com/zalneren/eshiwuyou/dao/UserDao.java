/*
 * Wraps an ORMLite Dao for User rows. add clears the table before inserting, so after a successful
 * add only that user is stored. addAll appends without clearing. SQLExceptions are printed and
 * swallowed.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.zalneren.eshiwuyou.bean.User;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户登录信息操作类
 * 
 */
public class UserDao {

	private Dao<User, Integer> userDao = null;

	public UserDao(Dao<User, Integer> userDao) {
		this.userDao = userDao;
	}

	public List<User> getAll() {
		List<User> list = null;
		try {
			list = userDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = 0;
		try {
			result = userDao.delete(userDao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sums each create's count. The first exception ends the loop and the partial total is
	 * returned.
	 */
	public int addAll(List<User> users) {
		int result = 0;
		try {
			for (User user : users) {
				result += userDao.create(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * If create throws after deleteAll, the table is left empty and 0 is returned.
	 */
	public int add(User user) {
		deleteAll();
		int result = 0;
		try {
			result = userDao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
