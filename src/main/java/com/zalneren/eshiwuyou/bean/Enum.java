package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 枚举 (/i/enum.php): the entries of groups such as 上课时间 and 上课方式, ORMLite table "enum".
 * tid is the primary key and the sort order within a group.
 */
@DatabaseTable(tableName = "enum")
public class Enum implements Serializable {

	private static final long serialVersionUID = -3380924736190457012L;

	@DatabaseField(columnName = "tid", id = true)
	private int tid;
	@DatabaseField(columnName = "enum_group")
	private String enum_group;		// 分组
	@DatabaseField(columnName = "enum_name")
	private String enum_name;		// 名称
	@DatabaseField(columnName = "enum_value")
	private String enum_value;		// 值

	public String getEnum_name() {
		return enum_name;
	}

	public String getEnum_value() {
		return enum_value;
	}
}
