/*
 * Wraps one private shared-preferences file, named by the caller, that holds user name, password,
 * first-run flag, toast flag and identity type. Each setter writes one key and commits it; each
 * getter reads that key with a fixed default.
 */
package com.zalneren.eshiwuyou.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, context.MODE_PRIVATE);
		// A single editor is created here and reused by every setter.
		editor = sp.edit();
	}

	public void setUserName(String uname) {
		editor.putString("uname", uname);
		editor.commit();
	}

	public String getUserName() {
		return sp.getString("uname", "");
	}

	public void setPassword(String password) {
		editor.putString("password", password);
		editor.commit();
	}

	public String getPassword() {
		return sp.getString("password", "");
	}

	public void setIsFirstIn(boolean flag) {
		editor.putBoolean("isFirstIn", flag);
		editor.commit();
	}

	public boolean getIsFirstIn() {
		// isFirstIn and toast default to true when never set; idtype defaults to 1, and uname and
		// password default to "".
		return sp.getBoolean("isFirstIn", true);
	}

	public void setToast(boolean toast) {
		editor.putBoolean("toast", toast);
		editor.commit();
	}

	public boolean getToast() {
		return sp.getBoolean("toast", true);
	}
	
	public void setIdentity(int idtype){
		editor.putInt("idtype", idtype);
		editor.commit();
	}
	
	public int getIdentity(){
		return sp.getInt("idtype", 1);
	}
}
