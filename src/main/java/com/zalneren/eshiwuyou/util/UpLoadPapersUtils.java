package com.zalneren.eshiwuyou.util;

import android.content.Intent;
import android.os.Handler;

import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.dao.TeacherPapersDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;

/**
 * 上传证件: multipart POST of the picture (field "img") with session_id and file_kind to
 * /i/teacher/teacher_papers_save.php. The server answers data = the picture's path under /i/;
 * its full URL is stored in the local TeacherPapers row under the field of the kind, and the row
 * is returned. file_kind: 1 id_card 身份证, 2 graduation_card 毕业证, 3 student_card 学生证,
 * 4 teach_card 教师资格证, 5 card5 开学证明. Every upload ends in exactly one message to the
 * caller's handler: 1 success, -1 failure, -2 network failure.
 */
public class UpLoadPapersUtils {

	private Handler handler;
	private int file_kind;
	private TeacherPapers teacherPapers;

	/** Stores the picture's URL in the local record under the field of the kind. */
	private final UpLoadHeaderUtils.OnUploaded uploaded = new UpLoadHeaderUtils.OnUploaded() {
		@Override
		public void onUploaded(String url) {
			TeacherPapersDao dao = new TeacherPapersDao(DatabaseHelper
					.getDatabaseHelper().getTeacherPapersDao());
			TeacherPapers papers = dao.getTeacherPapers();
			switch (file_kind) {
			case 1:
				papers.id_card = url;
				break;
			case 2:
				papers.graduation_card = url;
				break;
			case 3:
				papers.student_card = url;
				break;
			case 4:
				papers.teach_card = url;
				break;
			case 5:
				papers.card5 = url;
				break;
			}
			dao.update(papers);
			teacherPapers = papers;
		}
	};

	public UpLoadPapersUtils(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置证件类型, before setPicToView/setPicToView2.
	 */
	public void setFile_kind(int file_kind) {
		this.file_kind = file_kind;
	}

	/**
	 * 裁剪结果 (UI thread): the bitmap in the crop result is saved to a file, uploaded on a
	 * worker thread, and this waits for it. Returns the updated record, or null on failure.
	 */
	public TeacherPapers setPicToView(Intent data) {
		teacherPapers = null;
		return UpLoadHeaderUtils.upload(data, "papers.jpg", handler, "/i/teacher/teacher_papers_save.php", uploaded,
				"file_kind", String.valueOf(file_kind)) ? teacherPapers : null;
	}

	/**
	 * Uploads the picture file synchronously; must run off the main thread. Returns the updated
	 * record, or null on failure.
	 */
	public TeacherPapers setPicToView2(String picPath) {
		teacherPapers = null;
		UpLoadHeaderUtils.upload(picPath, handler, "/i/teacher/teacher_papers_save.php", uploaded,
				"file_kind", String.valueOf(file_kind));
		return teacherPapers;
	}
}
