/*
 * Holds one application a teacher made to a demand. All values are strings, passed through with no
 * conversion; a result of "0" means not chosen.
 */
package com.zalneren.eshiwuyou.bean;

/**
 * 教员应聘记录.
 */
public class TeacherApply {
	private String title;		// 需求标题
	private String nickname;	// 昵称
	private String subject;		// 科目
	private String distance;	// 距离
	private String time;		// 应聘时间
	private String result;		// 结果 0 未选中

	public String getTitle() {
		return title;
	}
	public String getNickname() {
		return nickname;
	}
	public String getSubject() {
		return subject;
	}
	public String getDistance() {
		return distance;
	}
	public String getTime() {
		return time;
	}
	public String getResult() {
		return result;
	}
}
