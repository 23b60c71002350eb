package com.zalneren.eshiwuyou.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.dao.TeacherPapersDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.net.HttpConsts;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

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
		Bundle extras = data.getExtras();
		Bitmap photo = (extras == null) ? null : (Bitmap) extras.getParcelable("data");
		if (photo == null) {
			handler.sendEmptyMessage(-1);
			return null;
		}
		File file = new File(EJiaJiaoApp.getInstance().getCacheDir(), "papers.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
			return null;
		}

		final String picPath = file.getPath();
		// 网络请求不能在主线程中执行
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				setPicToView2(picPath);
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return teacherPapers;
	}

	/**
	 * Uploads the picture file synchronously; must run off the main thread. Returns the updated
	 * record, or null on failure.
	 */
	public TeacherPapers setPicToView2(String picPath) {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("file_kind", String.valueOf(file_kind));
		try {
			params.put("img", new File(picPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
			return null;
		}

		SyncHttpClient client = new SyncHttpClient();
		client.setTimeout(30000);
		client.post(HttpConsts.BASE_URL + "/i/teacher/teacher_papers_save.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Type type = new TypeToken<EJiaJiaoResponse<String>>(){}.getType();
				EJiaJiaoResponse<String> response = (EJiaJiaoResponse<String>) JsonUtils.json2bean(responseBody, type);
				if (response != null && response.getCode() == 1) {
					String url = HttpConsts.U_USER_LOGO + response.getData();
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
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage(-2);
			}
		});
		return teacherPapers;
	}
}
