/*
 * Holds one message of a conversation: sender, receiver, role, admin flag, name, logo and text as
 * strings, plus a flag for whether the current user sent it. The send date is stored raw and
 * converted only when read: getSendDate parses it as a long and formats it through
 * StringUtils.longDate2String3.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.util.StringUtils;

public class MessageDetails {

	private String SenderId ;		//发信人ID
	private String receiveId ;		//收信人ID
	private String nickname;
	private String userlogo_small;
	private String msg;
	private String SendDate;		//投递日期
	
	private boolean IsSelf;		//是否自已发的
	private String ReceiverId;
	private String RoleId;
	private String isAdmin;		//是否是管理员，0是教员，1是管理员
	
	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getRoleId() {
		return RoleId;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
	}

	public String getReceiverId() {
		return ReceiverId;
	}
	
	public void setReceiverId(String receiverId) {
		ReceiverId = receiverId;
	}
	
	public boolean isIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(boolean isSelf) {
		IsSelf = isSelf;
	}

	
	public String getSenderId() {
		return SenderId;
	}

	public void setSenderId(String senderId) {
		SenderId = senderId;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	public String getUserlogoSmall() {
		return userlogo_small;
	}

	public void setUserlogoSmall(String userlogoSmall) {
		this.userlogo_small = userlogoSmall;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Long.valueOf throws NumberFormatException when SendDate is null or not a whole number, so
	 * setSendDate must have been given a digit string before this is called.
	 */
	public String getSendDate() {
		return StringUtils.longDate2String3(Long.valueOf(SendDate));
	}

	public void setSendDate(String sendDate) {
		SendDate = sendDate;
	}

	
}
