/*
 * Lets an applicant attach five certificate photos and then finish the teacher application. The
 * stored TeacherPapers record is loaded, or created, when the layout is set, and showPic draws
 * each image it already holds. Tapping a region stores its kind in file_kind and offers gallery or
 * camera. Both routes lead to startPhotoZoom, whose 140x140 crop comes back to onActivityResult;
 * UpLoadPapersUtils turns that crop into an updated record, which is shown again. The finish
 * button opens a dialog whose button marks the logged-in account as a teacher, saves it and opens
 * MainTeacherActivity.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.dao.TeacherPapersDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.UpLoadPapersUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 申请成为老师页面，上传五种证件图片
 */

public class ApplyToteacherActivity4 extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_toteacher_title;
	private Button btn_toteacher_next;
	private ImageButton btn_toteacher_back;
	private RoundAngleImageView img_teacher_identityavator;
	private RoundAngleImageView img_teacher_educationavator;

	private RelativeLayout rl_teacher_educationavator;
	private RelativeLayout rl_teacher_otheravator;
	private RoundAngleImageView img_teacher_otheravator;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ProgressDialog progressDialog;

	private RoundAngleImageView img_teacher_teachidentity;
	private RoundAngleImageView img_teacher_schoolavator;

	private RelativeLayout rl_teacher_identityavator;
	private RelativeLayout rl_teacher_schoolavator;

	private RelativeLayout rl_teacher_teachidentity;

	/**
	 * Holds the image references for the five certificates; it is set in setContentLayout and
	 * replaced by whatever UpLoadPapersUtils returns after each crop.
	 */
	private TeacherPapers teacher_papers;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_papers);

		// Reuses the stored record when there is one; otherwise a new record tagged with the
		// current session id is inserted straight away, so showPic starts with a non-null record.
		TeacherPapersDao dao = new TeacherPapersDao(DatabaseHelper
				.getDatabaseHelper().getTeacherPapersDao());

		teacher_papers = dao.getTeacherPapers();
		if (teacher_papers == null) {
			teacher_papers = new TeacherPapers();
			teacher_papers.session_id = UserUtils.getInstance().getSessionId();
			dao.add(teacher_papers);

		}

	}

	@Override
	public void findViewById() {

		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);// 资料标题
		tv_toteacher_title.setText("上传证件资料");// 资料标题
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);// 完成按钮
		btn_toteacher_next.setText("完成");// 按钮文字
		btn_toteacher_next.setOnClickListener(this);

		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);// 返回按钮
		btn_toteacher_back.setOnClickListener(this);

		rl_teacher_identityavator = (RelativeLayout) findViewById(R.id.rl_teacher_identityavator);// 证件照提示文字
		img_teacher_identityavator = (RoundAngleImageView) findViewById(R.id.img_teacher_identityavator);// 证件照图片
		rl_teacher_identityavator.setOnClickListener(this);

		rl_teacher_educationavator = (RelativeLayout) findViewById(R.id.rl_teacher_educationavator);// 学历证提示文字
		img_teacher_educationavator = (RoundAngleImageView) findViewById(R.id.img_teacher_educationavator);// 学历证图片
		rl_teacher_educationavator.setOnClickListener(this);

		rl_teacher_schoolavator = (RelativeLayout) findViewById(R.id.rl_teacher_schoolavator);// 学校证提示文字
		img_teacher_schoolavator = (RoundAngleImageView) findViewById(R.id.img_teacher_schoolavator);// 学校证图片
		rl_teacher_schoolavator.setOnClickListener(this);

		rl_teacher_teachidentity = (RelativeLayout) findViewById(R.id.rl_teacher_teachidentity);// 教师证提示文字
		img_teacher_teachidentity = (RoundAngleImageView) findViewById(R.id.img_teacher_teachidentity);// 教师证图片
		rl_teacher_teachidentity.setOnClickListener(this);

		rl_teacher_otheravator = (RelativeLayout) findViewById(R.id.rl_teacher_otheravator);// 其他照提示文字
		img_teacher_otheravator = (RoundAngleImageView) findViewById(R.id.img_teacher_otheravator);// 其他照
		rl_teacher_otheravator.setOnClickListener(this);

	}

	@Override
	public void initWidgets() {
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();

		progressDialog = new ProgressDialog(mContext);
		// Must run after options and imageLoader are assigned, because showPic uses both.
		showPic();
	}

	/**
	 * Only non-null fields are loaded, so a missing certificate leaves its view as the layout
	 * draws it. The field and view names do not line up one to one: student_card is drawn in the
	 * "other" view and card5 in the school view.
	 */
	private void showPic() {
		if (teacher_papers.id_card != null) {
			imageLoader.displayImage(teacher_papers.id_card,
					img_teacher_identityavator, options);
		}

		if (teacher_papers.graduation_card != null) {

			imageLoader.displayImage(teacher_papers.graduation_card,
					img_teacher_educationavator, options);
		}
		if (teacher_papers.student_card != null) {

			imageLoader.displayImage(teacher_papers.student_card,
					img_teacher_otheravator, options);
		}
		if (teacher_papers.teach_card != null) {

			imageLoader.displayImage(teacher_papers.teach_card,
					img_teacher_teachidentity, options);
		}

		if (teacher_papers.card5 != null) {

			imageLoader.displayImage(teacher_papers.card5,
					img_teacher_schoolavator, options);
		}
	}

	/**
	 * 完成并提交申请
	 */
	private void finishEdit() {
		// The dialog has a title of null and only one button, labelled "好的", so dismissing it
		// through that button is the step that completes the application.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		String msg = getResources().getString(R.string.apply_toteacher_check);
		builder.setTitle(null);
		builder.setMessage(msg);
		builder.setNegativeButton("好的",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Account mAccount = LoginUtils.getInstance()
								.getAccount();
						if (mAccount != null) {
							// The flag is set on the logged-in account, the account is written
							// back through AccountDao, and finish() removes this screen so Back
							// from MainTeacherActivity does not return here.
							mAccount.setIsteacher("1");
						}
						/**
						 * 将资料保存
						 */
						AccountDao dao = new AccountDao(DatabaseHelper
								.getDatabaseHelper().getAccountDao());
						dao.update(mAccount);

						Intent intent = new Intent();
						intent.setClass(mContext, MainTeacherActivity.class);
						startActivity(intent);
						finish();

					}
				});

		builder.create().show();
	}

	// -----------------------------------------------------------------------------------------
	// 上传资料部分
	private static int file_kind = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each region sets file_kind before opening the picker, because the crop result that later
		// reads it carries no kind of its own.
		case R.id.rl_teacher_identityavator:
			file_kind = 1;
			ShowPickDialog();
			break;

		case R.id.rl_teacher_educationavator:
			file_kind = 2;
			ShowPickDialog();
			break;

		case R.id.rl_teacher_otheravator:
			file_kind = 3;
			ShowPickDialog();
			break;

		case R.id.rl_teacher_teachidentity:// 教师职业证
			file_kind = 4;
			ShowPickDialog();
			break;

		case R.id.rl_teacher_schoolavator:// 学生证
			file_kind = 5;
			ShowPickDialog();
			break;

		case R.id.btn_toteacher_back:// 返回
			finish();
			break;

		case R.id.btn_toteacher_next:// 完成并提交申请
			finishEdit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes form a chain: 1 (gallery) and 2 (camera) both feed startPhotoZoom,
		// which starts the crop with code 3, and code 3 hands the cropped result to the upload
		// helper.
		switch (requestCode) {
		case 1:// 相册选图
			// The gallery branch checks only for a returned Uri, not resultCode; a result with no
			// data is simply ignored.
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;

		case 2:// 拍照
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				// The camera was told to write to this same paper.jpg on external storage in
				// ShowPickDialog, so the two paths must match. If starting the crop throws, the
				// stack trace is sent through sendErrLog and that photo is dropped.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/paper.jpg");

				startPhotoZoom(Uri.fromFile(temp));
			} catch (Exception e) {
				String log = "applytoteacher4 startPhotoZoom | ";
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				EjiajiaoUtils.sendErrLog(log + sw.toString());
				e.printStackTrace();
			}

			break;

		case 3:// 裁剪结果
			if (data != null && !data.equals("")) {
				// The Intent holds the cropped bitmap because startPhotoZoom asked for
				// return-data. The helper is given file_kind before setPicToView, and the images
				// are redrawn only when a record comes back.
				UpLoadPapersUtils upload = new UpLoadPapersUtils(new Handler());
				upload.setFile_kind(file_kind);
				teacher_papers = upload.setPicToView(data);
				if (teacher_papers != null) {
					showPic();
				}
			}
			break;
		default:
			break;
		}
	}

	private void ShowPickDialog() {
		// "相册" (gallery) starts a pick with request code 1; "拍照" (camera) starts capture with code
		// 2 and sets EXTRA_OUTPUT to the paper.jpg file that case 2 reads back.
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent = new Intent(
										Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);
							}

						})
				.setPositiveButton("拍照",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
										.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"paper.jpg")));
								startActivityForResult(intent, 2);
							}
						}).show();
	}

	/**
	 * Asks the system crop activity for a square crop (aspectX:aspectY of 1:1) scaled to 140x140
	 * pixels. return-data asks for the bitmap inside the result Intent rather than a file, and the
	 * result comes back under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 140);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
}
