/*
 * Wraps an ORMLite Dao<Account, Integer> with list, clear, insert and update calls. Each call
 * catches SQLException, prints it and returns its default: null for the list, 0 for the counts.
 * add clears the table before inserting. update bypasses ORMLite mapping and builds a raw SQL
 * update on the "parent" table.
 */
package com.zalneren.eshiwuyou.dao;

import com.j256.ormlite.dao.Dao;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.util.LoginUtils;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountDao {
	private Dao<Account, Integer> accountDao = null;

	public AccountDao(Dao<Account, Integer> accountDao) {
		this.accountDao = accountDao;
	}

	public List<Account> getAll() {
		List<Account> list = null;
		try {
			list = accountDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int deleteAll() {
		int result = 0;
		try {
			List<Account> list = accountDao.queryForAll();
			result = accountDao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int addAll(List<Account> list) {
		int result = 0;
		try {
			for (Account account : list) {
				result += accountDao.create(account);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Collects every public field of the account's runtime class except "id" through reflection.
	 * Each such field is cast to String, so those fields must all be Strings. Only non-null values
	 * go into the update, so a null field leaves its column unchanged.
	 */
	public int update(Account account) {
		int result = 0;
		try {
			HashMap<String, String> keyValue = new HashMap<String, String>();
			@SuppressWarnings("rawtypes")
			Class cs = account.getClass();
			Field[] fields = cs.getFields();
			if (fields != null) {
				for (int i = 0; i < fields.length; i++) {
					String name = fields[i].getName();
					if (!"id".equals(name)) {
						try {
							String value = (String) fields[i].get(account);
							if (value != null) {
								keyValue.put(name, value);
							}
						} catch (IllegalAccessException e) {

							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}

					}
				}
			}
			if (keyValue != null && keyValue.size() > 0) {
				Iterator<?> iter = keyValue.entrySet().iterator();
				String strings = "";
				// values are bound as statement arguments, in the same order as the placeholders
				List<String> args = new ArrayList<String>();
				while (iter.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> entry = (java.util.Map.Entry<String, String>) iter
							.next();
					// For example, fields a and b give "a=?,b=?,", and the trailing comma is then
					// cut off.
					strings = strings + entry.getKey() + "=?,";
					args.add(entry.getValue());
				}
				strings = strings.substring(0, strings.length() - 1);
				// The row is chosen by the session id of the account that LoginUtils currently
				// holds, not by any value in the argument.
				String sql = "update parent set " + strings
						+ " where session_id=?";
				args.add(LoginUtils.getInstance().getAccount().getSession_id());
				// Returns the row count that executeRaw reports. If every field was null, no
				// statement runs and the result stays 0.
				result = accountDao.executeRaw(sql, args.toArray(new String[args.size()]));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears every existing row first, so a successful call leaves only this account in the table.
	 */
	public int add(Account account) {
		deleteAll();
		int result = 0;
		try {
			result = accountDao.create(account);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
