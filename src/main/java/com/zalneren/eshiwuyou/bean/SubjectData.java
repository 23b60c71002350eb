/*
 * Pairs one school stage with its array of subjects, which getSubject returns as is.
 */
package com.zalneren.eshiwuyou.bean;

/**
 * 学段及其科目 (/i/subject_list.php).
 */
public class SubjectData {

	private String schoolstage;		// 学段
	private Subject[] subject;		// 科目

	public String getSchoolstage() {
		return schoolstage;
	}

	public Subject[] getSubject() {
		return subject;
	}
}
