/*
 * Checks the server for a newer app version and, when the user accepts, downloads and installs it.
 * checkUpdateInfo posts the request and parses the JSON answer. A higher versionCode leads to
 * showNoticeDialog, whose update button calls downloadApk. downloadApk shows a progress dialog and
 * copies the file on a worker thread, which reports only through mHandler messages. The handler
 * updates the bar, launches the package installer or shows a failure toast. mProgress and
 * mDownloadDialog are written by downloadApk and read by the handler, so they must be set before
 * the thread starts.
 */
package com.zalneren.eshiwuyou.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;

import org.apache.http.Header;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新: asks /i/update.php for the newest version, data =
 * {"versionCode": int, "versionName": String, "url": String, "content": String}. When the server's
 * versionCode is above the app's, a dialog offers the new version; "立即更新" downloads the apk
 * from url with a progress dialog into the app's external files dir and then opens the installer.
 */
public class UpdateManager {

	/**
	 * These are the message codes the download thread sends to mHandler: progress, finished (obj
	 * is the file) and failed.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Callers pass 0 (the "检查更新" row of Mine).
	 */
	public void checkUpdateInfo(int type) {
		EJiaJiaoHttpClient.httpPost("/i/update.php", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				Type t = new TypeToken<EJiaJiaoResponse<UpdateInfo>>(){}.getType();
				EJiaJiaoResponse<UpdateInfo> response = JsonUtils.json2bean(responseBody, t);
				// A null response, from an empty or unparseable body, is ignored with no message
				// to the user.
				if (response != null) {
					if (response.getCode() == 1) {
						UpdateInfo info = response.getData();
						// For example, server 12 against app 11 shows the dialog, while an equal
						// or lower code shows the up-to-date toast.
						if (info.versionCode > EjiajiaoUtils.getVersionCode()) {
							showNoticeDialog(info);
						} else {
							Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, response.getDetail(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog(final UpdateInfo info) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + info.versionName);
		builder.setMessage(info.content);
		// The update action sits in the negative slot. It dismisses the notice first, so only the
		// progress dialog remains on screen.
		builder.setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk(info.url);
			}
		});
		builder.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 下载apk from url into the app's external files dir on a worker thread, showing the progress
	 * (layout updateprogress), then open the installer with the downloaded file.
	 */
	private void downloadApk(final String url) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.updateprogress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.updateprogress);
		// Because the dialog cannot be cancelled, only a DOWN_OVER or DOWN_FAIL message closes it.
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(v).setCancelable(false).create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// This is -1 when the server sends no length. It travels as arg2 and becomes
					// the bar's maximum.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					// The file name is fixed, so each download overwrites the previous apk.
					File apk = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "eshiwuyou.apk");
					fos = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0;
					int n;
					while ((n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						// One message is sent per read: arg1 is the bytes so far and arg2 the
						// total. For example, a 1,000,000 byte file sends at least 245 messages
						// with 4096-byte reads.
						mHandler.obtainMessage(DOWN_UPDATE, count, length).sendToTarget();
					}
					// The streams are closed before DOWN_OVER so the installer sees a complete
					// file. The second close in the finally block goes through closeQuietly.
					fos.close();
					is.close();
					mHandler.obtainMessage(DOWN_OVER, apk).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_FAIL);
				} finally {
					closeQuietly(fos);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Close errors are swallowed so that cleanup in the finally block never replaces the outcome
	 * already reported.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The handler is created with the object, so it runs on the looper of the constructing thread.
	 * That thread must have a looper, and the UI widgets it touches require it to be the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setMax(msg.arg2);
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mDownloadDialog.dismiss();
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				// NEW_TASK is needed because mContext may not be an Activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(install);
				break;
			case DOWN_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * data of /i/update.php
	 */
	static class UpdateInfo {
		/**
		 * Gson fills these fields by name from the matching JSON keys.
		 */
		int versionCode;
		String versionName;
		String url;
		String content;
	}
}
