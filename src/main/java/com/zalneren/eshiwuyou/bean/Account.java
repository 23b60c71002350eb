package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 登录用户信息, ORMLite table "parent" with a single row. AccountDao.update builds its SQL from the
 * public fields, so every public field except id is a String column named like the field, and the
 * field names are also the JSON keys of /i/login.php.
 */
@DatabaseTable(tableName = "parent")
public class Account {

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String session_id;		// 用户标识
	@DatabaseField
	public String name;				// 登录名 (DES + Base64, local only)
	@DatabaseField
	public String pwd;				// 密码 (DES + Base64, local only)
	@DatabaseField
	public String isteacher;		// 0 学生 1 教员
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
	public String userlogo_small;	// 头像

	public String getSession_id() {
		return session_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIsteacher() {
		return isteacher;
	}

	public void setIsteacher(String isteacher) {
		this.isteacher = isteacher;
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

	public String getPhoneNo() {
		return phone;
	}

	public void setPhoneNo(String phone) {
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

	public String getUserlogo_small() {
		// The server gives a path relative to the image host; an upload may already have stored
		// a full address, which is returned as it is.
		if (TextUtils.isEmpty(userlogo_small)) {
			return null;
		}
		return userlogo_small.startsWith("http") ? userlogo_small : HttpConsts.U_USER_LOGO + userlogo_small;
	}

	public void setUserlogo_small(String userlogo_small) {
		this.userlogo_small = userlogo_small;
	}

	@Override
	public String toString() {
		return "Account [session_id=" + session_id + ", isteacher=" + isteacher + ", nickname=" + nickname
				+ ", email=" + email + ", phone=" + phone + ", gender=" + gender + ", birthdate=" + birthdate
				+ ", userlogo_small=" + userlogo_small + "]";
	}
}
