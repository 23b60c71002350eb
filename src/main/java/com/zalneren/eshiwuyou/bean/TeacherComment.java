/*
 * Carries one comment left on a teacher: who wrote it, the star rating, the text and its deletion
 * state, plus the teacher's nickname and avatar path for display. It is a plain bean with no
 * persistence mapping. Two getters transform what was stored: the avatar getter prefixes the
 * result of HttpConsts.url, and getCommentDate formats the raw date through
 * EjiajiaoUtils.friendlyDate.
 */
package com.zalneren.eshiwuyou.bean;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.text.TextUtils;

import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

public class TeacherComment {
	private String tid;
	private String teacherid;//	老师id
	private String userid;//	用户id
	private String commentorid;//	评论人id
	private int stars;//	上课星级 0-5
	private String content;//	评论内容
	private String createdate;//	创建日期
	private int isdel;//	是否删除 0-否 1-是
	private String deldate;//	删除日期
	private String nickname;//老师的姓名
	private String userlogo_small;//	老师展示的头像路径
	
	public String getUserlogo_small() {
		// A null or empty path gives null; otherwise the relative path follows the result of
		// HttpConsts.url.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.url("http://www.app-host.example/i/") + userlogo_small;
	}

	public void setUserlogo_small(String userlogo_small) {
		this.userlogo_small = userlogo_small;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTeacherId() {
		return teacherid;
	}
	public void setTeacherId(String teacherid) {
		this.teacherid = teacherid;
	}
	public String getUserId() {
		return userid;
	}
	public void setUserId(String userid) {
		this.userid = userid;
	}
	public String getCommentorId() {
		return commentorid;
	}
	public void setCommentorId(String commentorid) {
		this.commentorid = commentorid;
	}
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	/**
	 * The comment text is kept in the content field.
	 */
	public String getComment() {
		return content;
	}
	public void setComment(String content) {
		this.content = content;
	}
	public String getCommentDate() {
		// This returns the friendly form, while setCommentDate stores the raw value, so a set
		// followed by a get does not round-trip.
		return EjiajiaoUtils.friendlyDate(createdate);
	}
	public void setCommentDate(String createdate) {
		this.createdate = createdate;
	}
	public int getIsDel() {
		return isdel;
	}
	public void setIsDel(int isdel) {
		this.isdel = isdel;
	}
	public String getDelDate() {
		return deldate;
	}
	public void setDelDate(String deldate) {
		this.deldate = deldate;
	}
}
