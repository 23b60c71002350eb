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
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.net.HttpConsts;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 上传头像: multipart POST of the picture (field "img") with session_id to /i/userlogo_save.php.
 * The server answers data = the new logo's path under /i/, which is returned as a full URL.
 * Every upload ends in exactly one message to the caller's handler: 1 success, -1 failure,
 * -2 network failure.
 */
public class UpLoadHeaderUtils {

	/** What an upload does with the full URL of the new picture, before the handler gets 1. */
	interface OnUploaded {
		void onUploaded(String url);
	}

	private Handler handler;
	private String headUrl;

	private final OnUploaded uploaded = new OnUploaded() {
		@Override
		public void onUploaded(String url) {
			headUrl = url;
		}
	};

	public UpLoadHeaderUtils(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 裁剪结果 (UI thread): the bitmap in the crop result is saved to a file, uploaded on a
	 * worker thread, and this waits for it. Returns the new avatar URL, or null on failure.
	 */
	public String setPicToView(Intent data) {
		headUrl = null;
		return upload(data, "userlogo.jpg", handler, "/i/userlogo_save.php", uploaded) ? headUrl : null;
	}

	/**
	 * Uploads the picture file synchronously; must run off the main thread. Returns the new
	 * avatar URL, or null on failure.
	 */
	public String setPicToView2(String picPath) {
		headUrl = null;
		upload(picPath, handler, "/i/userlogo_save.php", uploaded);
		return headUrl;
	}

	/**
	 * 裁剪结果 (UI thread): the bitmap in the crop result is saved to the cache file of the name,
	 * uploaded on a worker thread as upload(picPath, ...) does, and this waits for it. False, after
	 * -1 to the handler, when there is no picture or it cannot be saved.
	 */
	static boolean upload(Intent data, String fileName, final Handler handler, final String path,
			final OnUploaded uploaded, final String... fields) {
		Bundle extras = data.getExtras();
		Bitmap photo = (extras == null) ? null : (Bitmap) extras.getParcelable("data");
		if (photo == null) {
			handler.sendEmptyMessage(-1);
			return false;
		}
		File file = new File(EJiaJiaoApp.getInstance().getCacheDir(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
			return false;
		}

		final String picPath = file.getPath();
		// 网络请求不能在主线程中执行
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				upload(picPath, handler, path, uploaded, fields);
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Posts session_id, the fields (name, value pairs) and the picture file (field "img") to the
	 * path synchronously; must run off the main thread. On the server's success the full URL of
	 * the path it answers goes to uploaded, then the handler gets 1; else -1, or -2 on network
	 * failure.
	 */
	static void upload(String picPath, final Handler handler, String path, final OnUploaded uploaded,
			String... fields) {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		try {
			params.put("img", new File(picPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
			return;
		}

		SyncHttpClient client = new SyncHttpClient();
		client.setTimeout(30000);
		client.post(HttpConsts.BASE_URL + path, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Type type = new TypeToken<EJiaJiaoResponse<String>>(){}.getType();
				EJiaJiaoResponse<String> response = JsonUtils.json2bean(responseBody, type);
				if (response != null && response.getCode() == 1) {
					uploaded.onUploaded(HttpConsts.U_USER_LOGO + response.getData());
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
	}
}
