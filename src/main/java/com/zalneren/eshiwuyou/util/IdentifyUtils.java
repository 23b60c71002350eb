/*
 * Stores one int user role in private shared preferences and reads it back, using USER_ROLE.STATE
 * both as the preferences file name and as the key.
 */
package com.zalneren.eshiwuyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.bean.USER_ROLE;

/**
 * 选择身份工具类
 *
 */

public class IdentifyUtils {
	
	/**获取用户身份
	 * @return
	 */
	public static int getUserRole(){
		SharedPreferences sp = EJiaJiaoApp.getInstance().getSharedPreferences(USER_ROLE.STATE, Context.MODE_PRIVATE);
		// Returns -1 until saveUserRole has been called at least once.
		int identify = -1;
		identify = sp.getInt(USER_ROLE.STATE, identify);
		return identify;
	}
	/**用户选择身份
	 * @param identify
	 */
	public static void saveUserRole(int identify){
		SharedPreferences sp = EJiaJiaoApp.getInstance().getSharedPreferences(USER_ROLE.STATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(USER_ROLE.STATE, identify);
		// commit stores the value before returning, so a later getUserRole call reads the new
		// role.
		edit.commit();
		
	}
}
