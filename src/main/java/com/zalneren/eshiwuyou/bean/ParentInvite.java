/*
 * Holds a parent's nickname, avatar and phone as read-only values. The avatar getter expands the
 * relative path.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 家长邀请.
 */
public class ParentInvite {
	private String nickname;		// 昵称
	private String userlogo_small;	// 头像
	private String phone;			// 电话

	public String getNickname() {
		return nickname;
	}
	public String getUserlogo_small() {
		// Null for a null or empty path, otherwise the host prefix plus the path.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}
	public String getPhone() {
		return phone;
	}
}
