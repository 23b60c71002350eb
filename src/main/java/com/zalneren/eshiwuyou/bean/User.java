package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户登录信息, kept for auto-login. name and pwd hold the Base64 text of the DES-encrypted login
 * name and password (see LoginUtils).
 */
@DatabaseTable(tableName = "user")
public class User {

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String session_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String pwd;

	public User() {
	}

	public User(String session_id, String name, String pwd) {
		this.session_id = session_id;
		this.name = name;
		this.pwd = pwd;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}
}
