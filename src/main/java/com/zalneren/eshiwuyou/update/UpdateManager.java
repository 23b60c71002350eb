package com.zalneren.eshiwuyou.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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

import java.lang.reflect.Type;

/**
 * 检查更新: asks /i/update.php for the newest version, data =
 * {"versionCode": int, "versionName": String, "url": String, "content": String}. When the server's
 * versionCode is above the app's, a dialog offers the new version; "立即更新" downloads the apk
 * from url into the app's external files dir and then opens the installer.
 */
public class UpdateManager {

	private Context mContext;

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
				EJiaJiaoResponse<UpdateInfo> response = (EJiaJiaoResponse<UpdateInfo>) JsonUtils.json2bean(responseBody, t);
				if (response != null) {
					if (response.getCode() == 1) {
						UpdateInfo info = response.getData();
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
	 * 下载apk, then open the installer with the downloaded file.
	 */
	private void downloadApk(String url) {
		final Context appContext = mContext.getApplicationContext();
		final DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(appContext.getString(R.string.app_name));
		request.setMimeType("application/vnd.android.package-archive");
		request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, "eshiwuyou.apk");
		final long downloadId = dm.enqueue(request);

		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
					return;
				}
				appContext.unregisterReceiver(this);
				// null when the download failed
				Uri apk = dm.getUriForDownloadedFile(downloadId);
				if (apk == null) {
					Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apk, "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				appContext.startActivity(install);
			}
		};
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Android 13+ wants the receiver's export flag; the download provider is another app
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			appContext.registerReceiver(receiver, filter);
		}
		Toast.makeText(mContext, "正在下载新版本...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * data of /i/update.php
	 */
	static class UpdateInfo {
		int versionCode;
		String versionName;
		String url;
		String content;
	}
}
