/*
 * Singleton that loads, stores, updates and deletes an Account2 as three separate rows:
 * TeacherBasic, TeacherTeachinfo and TeacherPapers. Each method builds a fresh thin wrapper DAO
 * around the ORMLite dao that DatabaseHelper returns, then works on the three tables in that fixed
 * order. Each table is handled by its own call, so a failure in one table does not stop the next.
 * Only the basic row decides whether an account is treated as present.
 */
package com.zalneren.eshiwuyou.dao;

import android.text.TextUtils;

import com.zalneren.eshiwuyou.bean.Account2;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.db.DatabaseHelper;

public class Account2Dao {

	private static Account2Dao mInstance = null;

	/**
	 * Creates the single instance on first call; the private constructor keeps other code from
	 * making more.
	 */
	public static Account2Dao getInstance() {
		if (mInstance == null) {
			mInstance = new Account2Dao();
		}
		return mInstance;
	}

	private Account2Dao() {
	}

	/**
	 * Reads all three rows first, then returns null unless the basic row exists with a non-empty
	 * session_id. The teachinfo and papers rows are attached as read, so they may be null inside a
	 * non-null Account2.
	 */
	public Account2 getAccount2() {
		Account2 account2 = null;
		TeacherBasicDao teacherBasicDao = new TeacherBasicDao(DatabaseHelper
				.getDatabaseHelper().getTeacherBasicDao());
		TeacherBasic teacher_basic = teacherBasicDao.getTeacherBasic();
		TeacherTeachinfoDao teacherTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		TeacherTeachinfo teacher_teachinfo = teacherTeachinfoDao
				.getTeacherTeachinfo();

		TeacherPapersDao teacherPapersDao = new TeacherPapersDao(DatabaseHelper
				.getDatabaseHelper().getTeacherPapersDao());
		TeacherPapers teacher_papers = teacherPapersDao.getTeacherPapers();

		// TextUtils.isEmpty is true for both null and an empty string, so a basic row with an
		// empty session_id yields null even when the other two rows exist.
		if (teacher_basic != null && teacher_basic.getSession_id()!=null && !TextUtils.isEmpty(teacher_basic.getSession_id())) {
			account2 = new Account2();
			account2.setTeacher_basic(teacher_basic);
			account2.setTeacher_teachinfo(teacher_teachinfo);
			account2.setTeacher_papers(teacher_papers);
		}
		return account2;
	}

	public void deleteAll() {
		TeacherBasicDao teacherBasicDao = new TeacherBasicDao(DatabaseHelper
				.getDatabaseHelper().getTeacherBasicDao());
		teacherBasicDao.deleteAll();

		TeacherTeachinfoDao teacherTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		teacherTeachinfoDao.deleteAll();

		TeacherPapersDao teacherPapersDao = new TeacherPapersDao(DatabaseHelper
				.getDatabaseHelper().getTeacherPapersDao());
		teacherPapersDao.deleteAll();

	}

	/**
	 * account2 must be non-null, since its three parts are read before any database work starts.
	 */
	public void addAccount2(Account2 account2) {
		TeacherBasic mTeacherBasic = account2.getTeacher_basic();
		TeacherTeachinfo mTeacherTeachinfo = account2.getTeacher_teachinfo();
		TeacherPapers mTeacherPapers = account2.getTeacher_papers();

		TeacherBasicDao teacherBasicDao = new TeacherBasicDao(DatabaseHelper
				.getDatabaseHelper().getTeacherBasicDao());
		teacherBasicDao.add(mTeacherBasic);

		TeacherTeachinfoDao teacherTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		teacherTeachinfoDao.add(mTeacherTeachinfo);

		TeacherPapersDao teacherPapersDao = new TeacherPapersDao(DatabaseHelper
				.getDatabaseHelper().getTeacherPapersDao());
		teacherPapersDao.add(mTeacherPapers);

	}

	/**
	 * Returns whatever count the wrapped dao's update reports for the basic row.
	 */
	public int updateTeacherBasic(TeacherBasic teacher_basic) {
		TeacherBasicDao teacherBasicDao = new TeacherBasicDao(DatabaseHelper
				.getDatabaseHelper().getTeacherBasicDao());
		return teacherBasicDao.update(teacher_basic);
	}

	public int updateTeacherTeachinfo(TeacherTeachinfo teacher_teachinfo) {
		TeacherTeachinfoDao teacherTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		return teacherTeachinfoDao.update(teacher_teachinfo);
	}

	public int updateTeacherPapers(TeacherPapers teacher_papers) {
		TeacherPapersDao teacherPapersDao = new TeacherPapersDao(DatabaseHelper
				.getDatabaseHelper().getTeacherPapersDao());
		return teacherPapersDao.update(teacher_papers);
	}

	/**
	 * The three update counts are discarded, so callers cannot tell which table, if any, changed.
	 */
	public void updateAccount2(Account2 account2) {
		updateTeacherBasic(account2.getTeacher_basic());
		updateTeacherTeachinfo(account2.getTeacher_teachinfo());
		updateTeacherPapers(account2.getTeacher_papers());
	}
}
