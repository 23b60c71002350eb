/*
 * Maps one row of the TeacherPapers table through ORMLite, keyed by session_id. The row holds five
 * credential documents, each stored as a string next to an int audit status.
 */
package com.zalneren.eshiwuyou.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TeacherPapers")
public class TeacherPapers {
	/**
	 * session_id is the ORMLite id, so each session holds at most one row of credentials.
	 */
	@DatabaseField(id = true,columnName = "session_id")
	public String session_id;	//用户标识，老师注册时要传递
	@DatabaseField
	public String student_card;
	/**
	 * Each int status belongs to the card field just above it, and an unset status reads as 0.
	 */
	@DatabaseField
	public int student_card_status;			//审核状态 0 待审核 1。审核通过 2  审核失败
	@DatabaseField
	public String graduation_card;			//毕业证证件
	@DatabaseField
	public int graduation_card_status;			//审核状态 0 待审核 1。审核通过 2  审核失败
	@DatabaseField
	public String id_card;
	@DatabaseField
	public int id_card_status;			//审核状态 0 待审核 1。审核通过 2  审核失败
	@DatabaseField
	public String teach_card;			//教师资格证
	@DatabaseField
	public int teach_card_status;			//审核状态 0 待审核 1。审核通过 2  审核失败
	@DatabaseField
	public String card5;			//其它证书
	@DatabaseField
	public int card5_status;			//审核状态 0 待审核 1。审核通过 2  审核失败
	
	@Override
	public String toString() {
		return "TeacherPapers [session_id=" + session_id + ", student_card=" + student_card + ", student_card_status=" + student_card_status + ", graduation_card=" + graduation_card + ", graduation_card_status=" + graduation_card_status + ", id_card=" + id_card + ", id_card_status=" + id_card_status + ", teach_card=" + teach_card + ", teach_card_status=" + teach_card_status + "]";
	}
}
