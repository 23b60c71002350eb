/*
 * Maps a row of the ORMLite table "school_stage": the stage id as primary key, the stage name and
 * a display order, all as strings. It is Serializable so a stage can travel inside objects such as
 * OneSubjectWithPrice.
 */
package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/*

stageid					学段ID
schoolstage				学段
disorder				排序
*/
@DatabaseTable(tableName = "school_stage")
public class SchoolStage implements Serializable{
	
	private static final long serialVersionUID = -2522743823154701313L;
	
	@DatabaseField(columnName = "stageid", id = true)
	private String stageid;
	@DatabaseField(columnName = "schoolstage")
	private String schoolstage;
	/**
	 * Stored as text, so ordering by this column as a string puts "10" before "9".
	 */
	@DatabaseField(columnName = "disorder")
	private String disorder;
	
	public String getStageid() {
		return stageid;
	}
	public void setStageid(String stageid) {
		this.stageid = stageid;
	}
	public String getSchoolstage() {
		return schoolstage;
	}
	public void setSchoolstage(String schoolstage) {
		this.schoolstage = schoolstage;
	}
	public String getDisorder() {
		return disorder;
	}
	public void setDisorder(String disorder) {
		this.disorder = disorder;
	}
	
	
}
