package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 联系记录 on the parent side: a teacher the parent contacted (/i/call_history_list.php).
 */
public class ContactHistory {
	private String teacherid;		// 教员ID
	private String nickname;		// 昵称
	private String userlogo_small;	// 头像
	private String phone;			// 电话
	private String result;			// 结果 0 我的老师
	private String calldate;		// 联系时间

	public String getteacherid() {
		return teacherid;
	}
	public String getnickname() {
		return nickname;
	}
	public String getuserlogo_small() {
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}
	public String getphone() {
		return phone;
	}
	public String getresult() {
		return result;
	}
	public String getcalldate() {
		return calldate;
	}
}
