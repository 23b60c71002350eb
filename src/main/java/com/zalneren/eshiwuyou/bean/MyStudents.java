/*
 * Holds one of the teacher's students as read-only strings. The avatar getter turns the stored
 * relative path into a full address, or returns null when there is none.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 我的学生 (/i/teacher/my_student_list.php).
 */
public class MyStudents {
	private String userid;			// 学生用户ID
	private String nickname;		// 昵称
	private String userlogo_small;	// 头像
	private String subject;			// 学科
	/**
	 * In seconds, so it must be multiplied by 1000 before it becomes a Date.
	 */
	private String startdate;		// 开始时间 (秒)

	public String getUserid() {
		return userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUserlogo_small() {
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}
	public String getSubject() {
		return subject;
	}
	public String getStartdate() {
		return startdate;
	}
}
