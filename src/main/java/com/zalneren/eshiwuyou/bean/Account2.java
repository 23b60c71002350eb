package com.zalneren.eshiwuyou.bean;

/**
 * 教员账户详细信息: the teacher_basic, teacher_teachinfo and teacher_papers objects of
 * /i/login_teacherinfo.php. Not a table itself; Account2Dao stores the three parts in their own
 * tables.
 */
public class Account2 {

	private TeacherBasic teacher_basic;
	private TeacherTeachinfo teacher_teachinfo;
	private TeacherPapers teacher_papers;

	public TeacherBasic getTeacher_basic() {
		return teacher_basic;
	}

	public void setTeacher_basic(TeacherBasic teacher_basic) {
		this.teacher_basic = teacher_basic;
	}

	public TeacherTeachinfo getTeacher_teachinfo() {
		return teacher_teachinfo;
	}

	public void setTeacher_teachinfo(TeacherTeachinfo teacher_teachinfo) {
		this.teacher_teachinfo = teacher_teachinfo;
	}

	public TeacherPapers getTeacher_papers() {
		return teacher_papers;
	}

	public void setTeacher_papers(TeacherPapers teacher_papers) {
		this.teacher_papers = teacher_papers;
	}
}
