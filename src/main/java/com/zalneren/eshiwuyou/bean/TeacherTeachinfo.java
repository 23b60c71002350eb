/*
 * ORMLite-mapped row for the TeacherTeachinfo table, keyed by a string session_id, holding text
 * profile fields, a subject and 21 int columns named dayN_M (N from 1 to 7, M from 1 to 3). Each
 * getter and setter reads or writes one public field directly. toString prints every column for
 * logging. With no columnName given, ORMLite names each column after its Java field, so renaming a
 * field changes the column it maps to.
 */
package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is fixed here rather than taken from the class name, so renaming the class keeps
 * the same table.
 */
@DatabaseTable(tableName = "TeacherTeachinfo")
public class TeacherTeachinfo {


	/**
	 * id = true makes session_id the primary key, so the table holds one row per session id, and
	 * ORMLite's update and delete find the row by this value.
	 */
	@DatabaseField(id = true, columnName = "session_id")
	public String session_id;
	@DatabaseField
	public String teachplace;
	/**
	 * The capital T carries into the column name "TeachTime", since the column takes the field's
	 * exact name.
	 */
	@DatabaseField
	public String TeachTime;
	@DatabaseField
	public String democlass;
	@DatabaseField
	public String teachyears;
	@DatabaseField
	public String teachertype;
	@DatabaseField
	public String sign;
	@DatabaseField
	public String introduction;
	@DatabaseField
	public String graduateschool;
	@DatabaseField
	public String major;
	/**
	 * The dayN_M fields are primitive ints, so a freshly built object stores 0 in each of the 21
	 * columns until a setter runs.
	 */
	@DatabaseField
	public int day1_1;
	@DatabaseField
	public int day1_2;
	@DatabaseField
	public int day1_3;
	@DatabaseField
	public int day2_1;
	@DatabaseField
	public int day2_2;
	@DatabaseField
	public int day2_3;
	@DatabaseField
	public int day3_1;
	@DatabaseField
	public int day3_2;
	@DatabaseField
	public int day3_3;
	@DatabaseField
	public int day4_1;
	@DatabaseField
	public int day4_2;
	@DatabaseField
	public int day4_3;
	@DatabaseField
	public int day5_1;
	@DatabaseField
	public int day5_2;
	@DatabaseField
	public int day5_3;
	@DatabaseField
	public int day6_1;
	@DatabaseField
	public int day6_2;
	@DatabaseField
	public int day6_3;
	@DatabaseField
	public int day7_1;
	@DatabaseField
	public int day7_2;
	@DatabaseField
	public int day7_3;
	@DatabaseField
	public String subject;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getTeachTime() {
		return TeachTime;
	}

	/**
	 * The parameter differs from the field only in letter case, which is why the plain assignment
	 * reaches the field; giving the parameter the field's exact name would make it assign to
	 * itself.
	 */
	public void setTeachTime(String teachTime) {
		TeachTime = teachTime;
	}

	public String getTeachertype() {
		return teachertype;
	}

	public void setTeachertype(String teachertype) {
		this.teachertype = teachertype;
	}

	public String getTeachplace() {
		return teachplace;
	}

	public void setTeachplace(String teachplace) {
		this.teachplace = teachplace;
	}

	public String getDemoclass() {
		return democlass;
	}

	public void setDemoclass(String democlass) {
		this.democlass = democlass;
	}

	public String getTeachyears() {
		return teachyears;
	}

	public void setTeachyears(String teachyears) {
		this.teachyears = teachyears;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getGraduateschool() {
		return graduateschool;
	}

	public void setGraduateschool(String graduateschool) {
		this.graduateschool = graduateschool;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public int getDay1_1() {
		return day1_1;
	}

	public void setDay1_1(int day1_1) {
		this.day1_1 = day1_1;
	}

	public int getDay1_2() {
		return day1_2;
	}

	public void setDay1_2(int day1_2) {
		this.day1_2 = day1_2;
	}

	public int getDay1_3() {
		return day1_3;
	}

	public void setDay1_3(int day1_3) {
		this.day1_3 = day1_3;
	}

	public int getDay2_1() {
		return day2_1;
	}

	public void setDay2_1(int day2_1) {
		this.day2_1 = day2_1;
	}

	public int getDay2_2() {
		return day2_2;
	}

	public void setDay2_2(int day2_2) {
		this.day2_2 = day2_2;
	}

	public int getDay2_3() {
		return day2_3;
	}

	public void setDay2_3(int day2_3) {
		this.day2_3 = day2_3;
	}

	public int getDay3_1() {
		return day3_1;
	}

	public void setDay3_1(int day3_1) {
		this.day3_1 = day3_1;
	}

	public int getDay3_2() {
		return day3_2;
	}

	public void setDay3_2(int day3_2) {
		this.day3_2 = day3_2;
	}

	public int getDay3_3() {
		return day3_3;
	}

	public void setDay3_3(int day3_3) {
		this.day3_3 = day3_3;
	}

	public int getDay4_1() {
		return day4_1;
	}

	public void setDay4_1(int day4_1) {
		this.day4_1 = day4_1;
	}

	public int getDay4_2() {
		return day4_2;
	}

	public void setDay4_2(int day4_2) {
		this.day4_2 = day4_2;
	}

	public int getDay4_3() {
		return day4_3;
	}

	public void setDay4_3(int day4_3) {
		this.day4_3 = day4_3;
	}

	public int getDay5_1() {
		return day5_1;
	}

	public void setDay5_1(int day5_1) {
		this.day5_1 = day5_1;
	}

	public int getDay5_2() {
		return day5_2;
	}

	public void setDay5_2(int day5_2) {
		this.day5_2 = day5_2;
	}

	public int getDay5_3() {
		return day5_3;
	}

	public void setDay5_3(int day5_3) {
		this.day5_3 = day5_3;
	}

	public int getDay6_1() {
		return day6_1;
	}

	public void setDay6_1(int day6_1) {
		this.day6_1 = day6_1;
	}

	public int getDay6_2() {
		return day6_2;
	}

	public void setDay6_2(int day6_2) {
		this.day6_2 = day6_2;
	}

	public int getDay6_3() {
		return day6_3;
	}

	public void setDay6_3(int day6_3) {
		this.day6_3 = day6_3;
	}

	public int getDay7_1() {
		return day7_1;
	}

	public void setDay7_1(int day7_1) {
		this.day7_1 = day7_1;
	}

	public int getDay7_2() {
		return day7_2;
	}

	public void setDay7_2(int day7_2) {
		this.day7_2 = day7_2;
	}

	public int getDay7_3() {
		return day7_3;
	}

	public void setDay7_3(int day7_3) {
		this.day7_3 = day7_3;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public String toString() {
		// Fields are concatenated in declaration order, and null strings print as "null", so every
		// column shows even when unset.
		return "TeacherTeachinfo [session_id=" + session_id + ", teachplace="
				+ teachplace + ", TeachTime=" + TeachTime + ", democlass="
				+ democlass + ", teachyears=" + teachyears + ", teachertype="
				+ teachertype + ", sign=" + sign + ", introduction="
				+ introduction + ", graduateschool=" + graduateschool
				+ ", major=" + major + ", day1_1=" + day1_1 + ", day1_2="
				+ day1_2 + ", day1_3=" + day1_3 + ", day2_1=" + day2_1
				+ ", day2_2=" + day2_2 + ", day2_3=" + day2_3 + ", day3_1="
				+ day3_1 + ", day3_2=" + day3_2 + ", day3_3=" + day3_3
				+ ", day4_1=" + day4_1 + ", day4_2=" + day4_2 + ", day4_3="
				+ day4_3 + ", day5_1=" + day5_1 + ", day5_2=" + day5_2
				+ ", day5_3=" + day5_3 + ", day6_1=" + day6_1 + ", day6_2="
				+ day6_2 + ", day6_3=" + day6_3 + ", day7_1=" + day7_1
				+ ", day7_2=" + day7_2 + ", day7_3=" + day7_3 + ", subject="
				+ subject + "]";
	}

}
