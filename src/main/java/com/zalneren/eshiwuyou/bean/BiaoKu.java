/*
 * Holds one posted demand, together with the teachers who applied to it, as read-only values.
 * Nothing in this class sets a field, so every value is filled from outside. The class is
 * Serializable, so a screen can pass the whole object, including its teacher array, in an Intent
 * extra.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.net.HttpConsts;

import java.io.Serializable;

/**
 * 标库: a posted demand with the teachers who applied (/i/demand_list.php, /i/my_demand_list.php).
 * Passed between screens as a Serializable extra "biaoku".
 */
public class BiaoKu implements Serializable {

	/**
	 * Fixed serialization version. Keep it unchanged while the field set stays compatible, so that
	 * instances written earlier still read back.
	 */
	private static final long serialVersionUID = -6409723518390742176L;

	private String demandid;		// 需求ID
	private String userid;			// 发布人ID
	private String nickname;		// 发布人昵称
	private String userlogo;		// 发布人头像
	private String title;			// 标题
	private String subject;			// 科目
	/**
	 * Seconds, not milliseconds, like startdate below, so multiply by 1000 before building a
	 * java.util.Date.
	 */
	private String createdate;		// 发布时间 (秒)
	private String startdate;		// 上课时间 (秒)
	private String address;			// 地址
	private String gender;			// 教员性别 1 男 2 女 0 不限
	private String teachplace;		// 授课地点
	private String coursetype;		// 授课方式
	private String price;			// 酬劳
	private String content;			// 需求内容
	private String bidcount;		// 应聘人数
	/**
	 * The array is serialized along with this object, so a non-null Teacher element must itself be
	 * Serializable. The field stays null unless it is set.
	 */
	private Teacher[] teacher;		// 应聘教员

	public String getDemandid() {
		return demandid;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserlogo() {
		// Returns null for a null or empty path; otherwise it prefixes the image host, so
		// "a/1.jpg" becomes HttpConsts.U_USER_LOGO + "a/1.jpg".
		return TextUtils.isEmpty(userlogo) ? null : HttpConsts.U_USER_LOGO + userlogo;
	}

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getAddress() {
		return address;
	}

	public String getGender() {
		return gender;
	}

	public String getTeachplace() {
		return teachplace;
	}

	public String getCoursetype() {
		return coursetype;
	}

	public String getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	public String getBidcount() {
		return bidcount;
	}

	public Teacher[] getTeacher() {
		return teacher;
	}

	@Override
	public String toString() {
		// Leaves out userlogo, content and the teacher array.
		return "BiaoKu [demandid=" + demandid + ", userid=" + userid + ", nickname=" + nickname + ", title=" + title
				+ ", subject=" + subject + ", createdate=" + createdate + ", startdate=" + startdate + ", address="
				+ address + ", gender=" + gender + ", teachplace=" + teachplace + ", coursetype=" + coursetype
				+ ", price=" + price + ", bidcount=" + bidcount + "]";
	}
}
