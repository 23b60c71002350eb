package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 教员基本资料, ORMLite table "TeacherBasic" (the teacher_basic object of Account2).
 * TeacherBasicDao.update writes every public field into the column of the same name, so each
 * public field is a column and field names are the JSON keys.
 */
@DatabaseTable(tableName = "TeacherBasic")
public class TeacherBasic {

	/**
	 * session_id is the primary key, so there is one row per session.
	 */
	@DatabaseField(id = true, columnName = "session_id")
	public String session_id;		// 用户标识
	@DatabaseField
	public String truename;			// 姓名
	@DatabaseField
	public String nickname;			// 昵称
	@DatabaseField
	public String email;			// 邮箱
	@DatabaseField
	public String phone;			// 电话
	@DatabaseField
	public String gender;			// 1 男 2 女
	@DatabaseField
	public String birthdate;		// 出生日期
	@DatabaseField
	public String userlogo_small;	// 头像 (相对路径)
	@DatabaseField
	public String province;			// 省
	@DatabaseField
	public String city;				// 市
	@DatabaseField
	public String district;			// 区
	@DatabaseField
	public String street;			// 街道
	@DatabaseField
	public String building;			// 楼宇
	@DatabaseField
	public String auditstatus;		// 审核状态 0 审核中 1 已认证 2 未通过
	@DatabaseField
	public String auditcomment;		// 审核意见
	@DatabaseField
	public String good_rate;		// 好评率
	@DatabaseField
	public String classhour;		// 总课时
	@DatabaseField
	public String commentstar;		// 评定星级
	@DatabaseField
	public String dealmoney;		// 余额

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getTrueName() {
		return truename;
	}

	public String getTruename() {
		return truename;
	}

	public void setTrueName(String truename) {
		this.truename = truename;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getUserlogo_small() {
		// The field keeps the path relative to the image host; an upload may already have stored
		// a full address, which is returned as it is.
		if (TextUtils.isEmpty(userlogo_small)) {
			return null;
		}
		return userlogo_small.startsWith("http") ? userlogo_small : HttpConsts.U_USER_LOGO + userlogo_small;
	}

	public void setUserlogo_small(String userlogo_small) {
		this.userlogo_small = userlogo_small;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getAuditstatus() {
		return auditstatus;
	}

	public String getAuditcomment() {
		return auditcomment;
	}

	public String getGood_rate() {
		return good_rate;
	}

	public String getClasshour() {
		return classhour;
	}

	public String getCommentstar() {
		return commentstar;
	}

	public String getDealmoney() {
		return dealmoney;
	}

	@Override
	public String toString() {
		return "TeacherBasic [session_id=" + session_id + ", truename=" + truename + ", nickname=" + nickname
				+ ", email=" + email + ", phone=" + phone + ", gender=" + gender + ", birthdate=" + birthdate
				+ ", userlogo_small=" + userlogo_small + ", province=" + province + ", city=" + city
				+ ", district=" + district + ", street=" + street + ", building=" + building
				+ ", auditstatus=" + auditstatus + ", auditcomment=" + auditcomment + ", good_rate=" + good_rate
				+ ", classhour=" + classhour + ", commentstar=" + commentstar + ", dealmoney=" + dealmoney + "]";
	}
}
