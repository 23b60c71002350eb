/*
 * Holds int codes for the user role states, the key string "state" and a start code of 100.
 */
package com.zalneren.eshiwuyou.bean;

public class USER_ROLE {
	// 状态值
	public static final int STATE_NON = -1;
	public static final int STATE_PARENT = 0;
	public static final int STATE_TEACHER = 1;

	public static String STATE = "state";
	public static final int START_CODE_SETTING = 100;
}
