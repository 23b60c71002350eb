/*
 * Thin wrappers over android.util.Log; each one-argument form logs under the fixed tag
 * "com.up.there".
 */
package com.zalneren.eshiwuyou.util;

import android.util.Log;

public class LogUtils {
	public static void Debug(String msg){
		Debug("com.up.there",msg);
	}
	public static void Debug(String TAG ,String msg){
		Log.d(TAG, msg);
	}
	
	public static void Info(String msg){
		Info("com.up.there",msg);
	}
	public static void Info(String TAG ,String msg){
		Log.i(TAG, msg);
	}
	
	public static void Error(String msg){
		Error("com.up.there",msg);
	}
	public static void Error(String TAG ,String msg){
		// A null message is dropped here instead of being passed to Log.e.
		if (msg!=null) {
			Log.e(TAG, msg);
		}
	}
	public static void Error(String msg ,Throwable t){
		Error("com.up.there",msg,t);
	}
	public static void Error(String TAG ,String msg ,Throwable t){
		// Logs nothing unless both the message and the throwable are non-null.
		if (msg!=null && t!=null) {
			Log.e(TAG, msg,t);
		}
	}
}
