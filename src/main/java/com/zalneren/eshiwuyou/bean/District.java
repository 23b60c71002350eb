/*
 * Maps one row of the ORMLite table "district" to an object with four columns, Id being the
 * primary key; values move only through plain getters and setters.
 */
package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "district")
public class District {

	/**
	 * Marked id = true, so ORMLite treats this column as the row key for lookups, updates and
	 * deletes by id.
	 */
	@DatabaseField(columnName = "Id", id = true)
	private int Id;
	@DatabaseField(columnName = "DisName")
	private String DisName;
	@DatabaseField(columnName = "bdDisName")
	private String bdDisName;
	@DatabaseField(columnName = "CityID")
	private String CityID;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDisName() {
		return DisName;
	}

	public void setDisName(String disName) {
		DisName = disName;
	}

	public String getBdDisName() {
		return bdDisName;
	}

	public void setBdDisName(String bdDisName) {
		this.bdDisName = bdDisName;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	@Override
	public String toString() {
		// Leaves out Id and CityID, so two districts with the same names print alike.
		return "[DisName = " + DisName + " ,bdDisName = " + bdDisName + " ]";

	}

}
