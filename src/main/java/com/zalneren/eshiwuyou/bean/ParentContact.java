/*
 * Holds one teacher-side contact record as read-only strings. Only the avatar getter changes a
 * value, expanding the relative path or returning null when it is empty.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 联系记录 on the teacher side: a parent who called or was called (/i/call_history_list.php).
 */
public class ParentContact {
	private String contactid;		// 记录ID
	private String nickname;		// 昵称
	private String userlogo_small;	// 头像
	private String phone;			// 电话
	/**
	 * Kept as the raw string "1" or "2"; callers compare it as text rather than as a number.
	 */
	private String result;			// 结果 1 / 2
	private String calldate;		// 联系时间

	public String getContactid() {
		return contactid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUserlogo_small() {
		// A path "p.jpg" becomes U_USER_LOGO + "p.jpg"; a null or empty path gives null.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}
	public String getPhone() {
		return phone;
	}
	public String getResult() {
		return result;
	}
	public String getCalldate() {
		return calldate;
	}

	@Override
	public String toString() {
		// Prints the stored relative avatar path, not the full address that getUserlogo_small
		// returns.
		return "[contactid=" + contactid + ",nickname=" + nickname + ",userlogo_small=" + userlogo_small + ",phone=" + phone + ",result=" + result + ",calldate=" + calldate + "]";
	}
}
