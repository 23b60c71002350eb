/*
 * Holds one teacher course as read-only values. It is Serializable because TeacherDetails, which
 * holds an array of these, is passed as a Serializable extra. Only the avatar getter transforms
 * its field.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

import java.io.Serializable;

/**
 * 教员课程 (/i/teacher/courselist.php), also the items of Order.orderitem and
 * TeacherDetails.courselist.
 */
public class Course implements Serializable {

	/**
	 * Fixed serialization version. Keep it while the fields stay compatible, or serialized
	 * TeacherDetails extras holding courses will not read back.
	 */
	private static final long serialVersionUID = 4318276520917734211L;

	private int courseid;				// 课程ID
	private String teacherid;			// 教员ID
	private String teacher_logo;		// 教员头像
	private String subjectid;			// 科目ID
	private String subject;				// 科目
	private String subject_other;		// 其他科目
	private String schoolstage;			// 学段
	private String coursetype;			// 授课方式 一对一|小班...
	private String teachplace;			// 授课地点
	private String price;				// 价格
	/**
	 * 0 means no trial lesson and 1 means one is offered. This field and courseid are ints, while
	 * every other field here is a string.
	 */
	private int isdemo;					// 试听 0 否 1 是
	private String amount;				// 课时

	public int getCourseid() {
		return courseid;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public String getTeacher_logo() {
		// Null for a null or empty path; otherwise the image host prefix is added, so "t/5.png"
		// becomes U_USER_LOGO + "t/5.png".
		return TextUtils.isEmpty(teacher_logo) ? null : HttpConsts.U_USER_LOGO + teacher_logo;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubject_other() {
		return subject_other;
	}

	public String getSchoolstage() {
		return schoolstage;
	}

	public String getCoursetype() {
		return coursetype;
	}

	public String getTeachplace() {
		return teachplace;
	}

	public String getPrice() {
		return price;
	}

	public int getIsdemo() {
		return isdemo;
	}

	public String getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		// Omits teacher_logo and subjectid.
		return "Course [courseid=" + courseid + ", teacherid=" + teacherid + ", subject=" + subject
				+ ", subject_other=" + subject_other + ", schoolstage=" + schoolstage + ", coursetype=" + coursetype
				+ ", teachplace=" + teachplace + ", price=" + price + ", isdemo=" + isdemo + ", amount=" + amount + "]";
	}
}
