/*
 * Holds a stage id, a subject id and a price, referring to stage and subject by id, whereas
 * OneSubjectWithPrice holds the full objects. The single constructor needs all three values, and
 * each setter can replace one of them later.
 */
package com.zalneren.eshiwuyou.bean;

import java.io.Serializable;

/**
 * 搜索老师详情时，用此类封装课程和单价实体对象
 */
public class SubjectAndPrice implements Serializable{
	
	private static final long serialVersionUID = -7611114654873878603L;
	
	private String schoolstageid;
	private String subjectid;
	private double price;
	
	public SubjectAndPrice(String schoolstageid, String subjectid, double price) {
		this.schoolstageid = schoolstageid;
		this.price = price;
		this.subjectid = subjectid;
	}
	public String getSchoolstageid() {
		return schoolstageid;
	}
	public void setSchoolstageid(String schoolstageid) {
		this.schoolstageid = schoolstageid;
	}
	public String getSubjectid() {
		return subjectid;
	}
	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	/**
	 * A static accessor for the serialization constant, so it returns the same value for every
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
