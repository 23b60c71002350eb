/*
 * Holds a teacher's profile, location and courses as read-only values. It is Serializable so that
 * the whole object, with its Course array, can travel in an Intent extra.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

import java.io.Serializable;

/**
 * 教员详细资料, handed to the map and booking screens as a Serializable extra.
 */
public class TeacherDetails implements Serializable {

	/**
	 * Fixed serialization version. Keep it while the fields stay compatible so that extras still
	 * read back.
	 */
	private static final long serialVersionUID = 2907634185204981736L;

	private String truename;		// 姓名
	private String nickname;		// 昵称
	private String phoneno;			// 电话
	private String userlogo_small;	// 头像
	private String address;			// 地址
	/**
	 * Stored as doubles here, while TeacherMap keeps its coordinates as strings. Both stay 0.0
	 * unless they are set.
	 */
	private double lat;				// 纬度
	private double lng;				// 经度
	private String subject1;		// 价格1
	private String subject2;		// 价格2
	private String subject3;		// 价格3
	/**
	 * Course is Serializable, so the array serializes with this object. It stays null unless it is
	 * set.
	 */
	private Course[] courselist;		// 课程

	public String getTruename() {
		return truename;
	}

	public String getNickName() {
		return nickname;
	}

	public String getPhoneno() {
		return phoneno;
	}

	public String getUserlogo_small() {
		// Null for a null or empty path; otherwise U_USER_LOGO is put in front of the path.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}

	public String getAddress() {
		return address;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getSubject1() {
		return subject1;
	}

	public String getSubject2() {
		return subject2;
	}

	public String getSubject3() {
		return subject3;
	}

	public Course[] getCourselist() {
		return courselist;
	}

	@Override
	public String toString() {
		// Omits phoneno, the avatar and the course list.
		return "TeacherDetails [truename=" + truename + ", nickname=" + nickname + ", address=" + address + ", lat="
				+ lat + ", lng=" + lng + ", subject1=" + subject1 + ", subject2=" + subject2 + ", subject3="
				+ subject3 + "]";
	}
}
