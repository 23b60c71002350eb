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

	private Handler handler;
	private String headUrl;

	public UpLoadHeaderUtils(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 裁剪结果 (UI thread): the bitmap in the crop result is saved to a file, uploaded on a
	 * worker thread, and this waits for it. Returns the new avatar URL, or null on failure.
	 */
	public String setPicToView(Intent data) {
		Bundle extras = data.getExtras();
		Bitmap photo = (extras == null) ? null : (Bitmap) extras.getParcelable("data");
		if (photo == null) {
			handler.sendEmptyMessage(-1);
			return null;
		}
		File file = new File(EJiaJiaoApp.getInstance().getCacheDir(), "userlogo.jpg");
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
		return headUrl;
	}

	/**
	 * Uploads the picture file synchronously; must run off the main thread. Returns the new
	 * avatar URL, or null on failure.
	 */
	public String setPicToView2(String picPath) {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		try {
			params.put("img", new File(picPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
			return null;
		}

		SyncHttpClient client = new SyncHttpClient();
		client.setTimeout(30000);
		client.post(HttpConsts.BASE_URL + "/i/userlogo_save.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Type type = new TypeToken<EJiaJiaoResponse<String>>(){}.getType();
				EJiaJiaoResponse<String> response = (EJiaJiaoResponse<String>) JsonUtils.json2bean(responseBody, type);
				if (response != null && response.getCode() == 1) {
					headUrl = HttpConsts.U_USER_LOGO + response.getData();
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
		return headUrl;
	}
}
