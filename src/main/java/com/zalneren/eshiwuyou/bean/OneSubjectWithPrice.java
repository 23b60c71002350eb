/*
 * Pairs a school stage with a subject and a price held as a double. It is Serializable, and
 * SchoolStage and Subject are too, so the nested objects are written along with it.
 */
package com.zalneren.eshiwuyou.bean;

import java.io.Serializable;

/**封装价格对象
 */
public class OneSubjectWithPrice implements Serializable{

	private static final long serialVersionUID = -5314473675196563756L;
	
	
	private SchoolStage schoolStage;
	private Subject subject;
	private double price;
	
	public OneSubjectWithPrice() {
	}
	
	/**
	 * Without a price argument the price stays at its default of 0.0 until setPrice is called.
	 */
	public OneSubjectWithPrice(SchoolStage schoolStage,Subject subject) {
		this.schoolStage = schoolStage;
		this.subject = subject;
	}
	
	public OneSubjectWithPrice(SchoolStage schoolStage,Subject subject, double price) {
		this.schoolStage = schoolStage;
		this.subject = subject;
		this.price = price;
	}
	public SchoolStage getSchoolStage() {
		return schoolStage;
	}
	public void setSchoolStage(SchoolStage schoolStage) {
		this.schoolStage = schoolStage;
	}
	public Subject getSubject() {
		return subject;
	}
	public void setSubject(Subject subject) {
		this.subject = subject;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	
	
	
	
}
