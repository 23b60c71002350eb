/*
 * Carries one entry of a message list as string fields read and written through getters and
 * setters, two of them reshaped on the way. The send date is converted by
 * EjiajiaoUtils.friendlyDate when it is set, so the field keeps the display form. The small logo
 * is kept as a bare name and turned into a full address only when it is read.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.text.TextUtils;

import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

public class Message {

	
	private String roleid;		//用户RoleID
	
	private String isadmin;		//是否是管理员，0是教员，1是管理员
	
	private String isread;
	private String nickname;
	private String tid;
	private String msg;
	private String senddate;		//投递日期
	private String userlogo_small;
	private String user_id;
	private String contactid;
	
	
	public String getRoleId() {
		return roleid;
	}

	public void setRoleId(String roleid) {
		this.roleid = roleid;
	}

	public String getIsAdmin() {
		return isadmin;
	}

	public void setIsAdmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public String getIsRead() {
		return isread;
	}

	public void setIsRead(String isread) {
		this.isread = isread;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}
	
	public String getContactId() {
		return contactid;
	}

	public void setContactId(String contactid) {
		this.contactid = contactid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreateDate() {
		return senddate;
	}

	/**
	 * The conversion runs at set time, so getCreateDate returns the converted text and the raw
	 * date given here is not kept.
	 */
	public void setCreateDate(String date) {
		this.senddate = EjiajiaoUtils.friendlyDate(date);
	}

	public String getUserlogoSmall() {
		// A null or empty name gives null; otherwise the name is appended to the base address that
		// HttpConsts.url returns.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.url("http://www.tutorsite.example/i/") + userlogo_small;
	}

	public void setUserlogoSmall(String user_logo_small) {
		this.userlogo_small = user_logo_small;
	}
	

	

}
