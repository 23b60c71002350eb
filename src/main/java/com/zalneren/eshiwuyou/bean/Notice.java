/*
 * Holds one notice: its id, type, related demand, read flag, sender and text, all as strings. The
 * sender date is stored raw and run through EjiajiaoUtils.friendlyDate each time it is read, and
 * the text is read and written through the title accessors.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

public class Notice {
	private String noticeid;	//通知ID
	private String noticeType;		//通知类型ID
	private String demandid;
	private String isread;
	private String senderid;
	private String SenderDate;		//派遣日期
	private String msg;
	
	public String getNoticeid() {
		return noticeid;
	}
	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}
	public String getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	public String getDemandid() {
		return demandid;
	}
	public void setDemandid(String demandid) {
		this.demandid = demandid;
	}
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public String getSenderid() {
		return senderid;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	/**
	 * The raw date is converted on every call, so setSenderdate must be given the unconverted
	 * value.
	 */
	public String getSenderdate() {
		return EjiajiaoUtils.friendlyDate(SenderDate);
	}
	public void setSenderdate(String senderdate) {
		this.SenderDate = senderdate;
	}
	/**
	 * Title and msg are one field, so setTitle replaces the notice text.
	 */
	public String getTitle() {
		return msg;
	}
	public void setTitle(String title) {
		this.msg = title;
	}
	
	
	
}
