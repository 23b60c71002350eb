package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市 (/i/city_list.php), ORMLite table "city" read in first_char order by CityDao.
 */
@DatabaseTable(tableName = "city")
public class City {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "city")
	private String city;			// 城市名称
	@DatabaseField(columnName = "first_char")
	private String first_char;		// 首字母

	@Override
	public String toString() {
		return "[city = " + city + " ,first_char = " + first_char + " ]";
	}
}
