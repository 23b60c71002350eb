package com.zalneren.eshiwuyou.util;

import android.content.Context;
import android.content.Intent;

import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;

import java.util.List;

/**
 * 当前登录用户: reads the User row that LoginUtils saves on login and logout clears.
 */
public class UserUtils {

	private static UserUtils mInstance;

	private UserUtils() {
	}

	public static UserUtils getInstance() {
		if (mInstance == null) {
			mInstance = new UserUtils();
		}
		return mInstance;
	}

	/**
	 * Returns the stored login, or null when nobody is logged in.
	 */
	public User getUser() {
		UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
		List<User> list = userDao.getAll();
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Returns the session id, or null when nobody is logged in.
	 */
	public String getSessionId() {
		User user = getUser();
		return user == null ? null : user.getSession_id();
	}

	public String getSessionId2(Context context) {
		return getSessionId();
	}

	/**
	 * Like LoginUtils.CheckLogin, but returns the session id. When nobody is logged in the login
	 * screen is started (with "backuri" = "1" if showTip) and null is returned.
	 */
	public String CheckLogin(Context context, boolean showTip) {
		String sessionId = getSessionId();
		if (sessionId == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			if (showTip) {
				intent.putExtra("backuri", "1");
			}
			context.startActivity(intent);
		}
		return sessionId;
	}
}
