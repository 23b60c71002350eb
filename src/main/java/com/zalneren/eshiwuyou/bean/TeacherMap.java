/*
 * Maps one teacher marker on the map to a row of the table teacher_map, with each field stored in
 * the column named in its annotation. Values are handed out read-only. Only the avatar getter
 * changes a value, expanding the stored relative path.
 */
package com.zalneren.eshiwuyou.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalneren.eshiwuyou.net.HttpConsts;

/**
 * 地图上的教员 (/i/teacher_list_map.php), ORMLite table "teacher_map". The rows are replaced as a
 * whole by TeacherMapDao.addAll, so a generated id is the key.
 */
@DatabaseTable(tableName = "teacher_map")
public class TeacherMap {

	/**
	 * Local key that ORMLite assigns on insert. teacherid carries no unique constraint, so the
	 * same teacher can appear in several rows if it is inserted more than once.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "teacherid")
	private String teacherid;		// 教员ID
	@DatabaseField(columnName = "nickname")
	private String nickname;		// 昵称
	@DatabaseField(columnName = "userlogo_small")
	private String userlogo_small;	// 头像
	@DatabaseField(columnName = "address")
	private String address;			// 地址
	/**
	 * Latitude and longitude are kept as text. Callers must parse them, for example with
	 * Double.parseDouble, before numeric use, and a null or non-numeric value makes that parse
	 * throw.
	 */
	@DatabaseField(columnName = "lat")
	private String lat;				// 纬度
	@DatabaseField(columnName = "lng")
	private String lng;				// 经度
	/**
	 * The three subject fields are stored as text as they arrive, with no formatting.
	 */
	@DatabaseField(columnName = "subject1")
	private String subject1;		// 价格1
	@DatabaseField(columnName = "subject2")
	private String subject2;		// 价格2
	@DatabaseField(columnName = "subject3")
	private String subject3;		// 价格3

	public String getTeacherid() {
		return teacherid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserlogo_small() {
		// A null or empty path gives null. A path like "m/2.jpg" gives U_USER_LOGO + "m/2.jpg",
		// because the row keeps only the relative path.
		return TextUtils.isEmpty(userlogo_small) ? null : HttpConsts.U_USER_LOGO + userlogo_small;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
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

	@Override
	public String toString() {
		// Omits the generated id and the avatar path.
		return "TeacherMap [teacherid=" + teacherid + ", nickname=" + nickname + ", address=" + address + ", lat="
				+ lat + ", lng=" + lng + ", subject1=" + subject1 + ", subject2=" + subject2 + ", subject3="
				+ subject3 + "]";
	}
}
