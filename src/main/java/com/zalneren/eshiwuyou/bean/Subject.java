/*
 * Maps a row of the ORMLite table "subject": the subject id as primary key, the subject name, the
 * school stage it belongs to by both name and id, a display order, a default price and an extra
 * subject text. Every column is a string, the price included, and the class is Serializable so it
 * can be carried inside OneSubjectWithPrice.
 */
package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/*
schoolstageid			学段ID
schoolstage				学段
subjectid				课程ID
subject					课程
*/

@DatabaseTable(tableName = "subject")
public class Subject implements Serializable{
	
	private static final long serialVersionUID = -401906027406081924L;
	
	@DatabaseField(columnName = "subjectid" ,id = true)
	private String subjectid;
	@DatabaseField(columnName = "subject")
	private String subject;
	@DatabaseField(columnName = "schoolstage")
	private String schoolstage;
	@DatabaseField(columnName = "schoolstageid")
	private String schoolstageid;
	@DatabaseField(columnName = "disorder")
	private String disorder;
	/**
	 * Held as text, so code that needs a number, such as the double price in OneSubjectWithPrice,
	 * has to parse it first.
	 */
	@DatabaseField(columnName = "price")
	private String price;		//年级默认价格
	@DatabaseField(columnName = "subject_other")
	private String subject_other;

	public Subject() {
	}
	
	/**
	 * Sets only the name; subjectid stays null, so an object built this way has no primary key
	 * until setSubjectid is called.
	 */
	public Subject(String subject) {
		super();
		this.subject = subject;
	}
	public String getSubjectid() {
		return subjectid;
	}
	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getSchoolstage() {
		return schoolstage;
	}
	public void setSchoolstage(String schoolstage) {
		this.schoolstage = schoolstage;
	}
	public String getSchoolstageid() {
		return schoolstageid;
	}
	public void setSchoolstageid(String schoolstageid) {
		this.schoolstageid = schoolstageid;
	}
	public String getDisorder() {
		return disorder;
	}
	public void setDisorder(String disorder) {
		this.disorder = disorder;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	
	public String getSubject_other() {
		return subject_other;
	}

	public void setSubject_other(String subject_other) {
		this.subject_other = subject_other;
	}

	@Override
	public String toString() {
		// Leaves out schoolstageid and disorder.
		return "[subjectid=" + subjectid + ",subject=" + subject + ",schoolstage=" + schoolstage
				+ ",price=" +price + ", subject_other = " + subject_other+"]";
	}


	
}
