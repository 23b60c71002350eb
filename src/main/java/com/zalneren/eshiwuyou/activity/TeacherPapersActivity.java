/*
 * Lets a teacher view and replace the photos of five credential documents. On setup it loads the
 * stored papers record from the local database, creating and saving one with the current session
 * id if none exists, then shows each stored image URL through the image loader. Tapping a row
 * stores which document kind is being replaced in the static file_kind and opens a
 * gallery-or-camera chooser. The result returns through onActivityResult, which passes a file path
 * to startUpload. The upload runs on a background thread, and the handler then hides the progress
 * dialog, clears the busy flag and redraws or reports the outcome on the UI thread.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherPapers;
import com.zalneren.eshiwuyou.dao.TeacherPapersDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.UpLoadPapersUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 教师端 证件资料的页面
 * 
 */
public class TeacherPapersActivity extends BaseActivity implements View.OnClickListener {

	// RelativeLayout
	private RelativeLayout rl_teacher_identityavator ;// 身份证
	private RelativeLayout rl_teacher_educationavator  ;// 毕业证
	private RelativeLayout rl_teacher_otheravator ;// 学生证
	private RelativeLayout rl_teacher_teachidentity ;// 教师资格证
	private RelativeLayout rl_teacher_schoolavator ;// 开学证明
	
	// ImageView
	private RoundAngleImageView img_teacher_identityavator  ;// 身份证
	private RoundAngleImageView img_teacher_educationavator  ;// 毕业证
	private RoundAngleImageView img_teacher_otheravator ;// 学生证
	private RoundAngleImageView img_teacher_teachidentity ;// 教师资格证
	private RoundAngleImageView img_teacher_schoolavator ;// 开学证明
	
	// TextView and ImageButton
	private ImageButton btn_toteacher_back;
	private TextView tv_toteacher_title;

	private ImageLoader imageLoader;
	private ProgressDialog progressDialog;
	private DisplayImageOptions options;
	private ProgressDialog progressUpload;// 上传中

	/**
	 * Target bounds used by decodeBitmap to pick a sample size; they are floats so the ratio
	 * division there is not integer division.
	 */
	public static final float DISPLAY_WIDTH = 400; // 显示图片的宽
	public static final float DISPLAY_HEIGHT = 600; // 显示图片的高
	/**
	 * Kind of document being replaced (1 to 5, as set in onClick); set before the picker opens and
	 * read when the upload starts, and being static it is shared by every instance of this screen.
	 */
	private static int file_kind = 0;
	/**
	 * Replaced by whatever the upload utilities return, so it may become null after an upload.
	 */
	private TeacherPapers teacher_papers;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_papers);
		TeacherPapersDao dao = new TeacherPapersDao(DatabaseHelper
				.getDatabaseHelper().getTeacherPapersDao());
		// A missing record is created and saved here because showPic reads teacher_papers fields
		// without checking teacher_papers itself for null.
		teacher_papers = dao.getTeacherPapers();
		if(teacher_papers == null){
			System.out.println("..............");
			teacher_papers = new TeacherPapers();
			teacher_papers.session_id = UserUtils.getInstance().getSessionId();
			dao.add(teacher_papers);
		}
		// 配置上传进度弹出框
		progressUpload = new ProgressDialog(this);
		progressUpload.setMessage("上传中...");
		progressUpload.setCancelable(false);
	}

	@Override
	public void findViewById() {
		// 标题
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("证件资料");

		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);

		rl_teacher_identityavator = (RelativeLayout) findViewById(R.id.rl_teacher_identityavator);
		img_teacher_identityavator = (RoundAngleImageView) findViewById(R.id.img_teacher_identityavator);
		rl_teacher_identityavator.setOnClickListener(this);

		rl_teacher_educationavator = (RelativeLayout) findViewById(R.id.rl_teacher_educationavator);
		img_teacher_educationavator = (RoundAngleImageView) findViewById(R.id.img_teacher_educationavator);
		rl_teacher_educationavator.setOnClickListener(this);

		rl_teacher_schoolavator = (RelativeLayout) findViewById(R.id.rl_teacher_schoolavator);
		img_teacher_schoolavator = (RoundAngleImageView) findViewById(R.id.img_teacher_schoolavator);
		rl_teacher_schoolavator.setOnClickListener(this);
		
		rl_teacher_teachidentity = (RelativeLayout) findViewById(R.id.rl_teacher_teachidentity);
		img_teacher_teachidentity = (RoundAngleImageView) findViewById(R.id.img_teacher_teachidentity);
		rl_teacher_teachidentity.setOnClickListener(this);
		
		rl_teacher_otheravator = (RelativeLayout) findViewById(R.id.rl_teacher_otheravator);
		img_teacher_otheravator = (RoundAngleImageView) findViewById(R.id.img_teacher_otheravator);
		rl_teacher_otheravator.setOnClickListener(this);
		
	
	}

	@Override
	public void initWidgets() {

		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();

		progressDialog = new ProgressDialog(mContext);
		
		showPic();
	
	}
	
	/**
	 * Each of the five URLs is checked on its own, so a null field leaves that image view as it
	 * was; note that student_card goes to the "other" view and card5 to the school view.
	 */
	private void showPic(){
		System.out.println("---------"+teacher_papers.id_card);
		if(teacher_papers.id_card != null){
			imageLoader.displayImage(teacher_papers.id_card,img_teacher_identityavator, options);
		}
		if(teacher_papers.graduation_card != null){
			imageLoader.displayImage(teacher_papers.graduation_card,img_teacher_educationavator, options);
		}
		if(teacher_papers.student_card != null){
			imageLoader.displayImage(teacher_papers.student_card,img_teacher_otheravator, options);
		}
		if(teacher_papers.teach_card != null){
			Log.i("papars",teacher_papers.teach_card);
			imageLoader.displayImage(teacher_papers.teach_card,img_teacher_teachidentity, options);
		}
		if(teacher_papers.card5 != null){
			Log.i("papars", teacher_papers.card5);
			imageLoader.displayImage(teacher_papers.card5,img_teacher_schoolavator, options);
		}
	}

	@Override
	public void onClick(View view) {
		// The number stored for each row is the kind passed to UpLoadPapersUtils: 1 identity, 2
		// education, 3 other, 4 teaching, 5 school.
		switch (view.getId()) {
		case R.id.rl_teacher_identityavator://身份证
			file_kind = 1;
			ShowPickDialog();
			break;
		case R.id.rl_teacher_educationavator://毕业证书
			file_kind = 2;
			ShowPickDialog();
			break;
		case R.id.rl_teacher_otheravator: //学生证
			file_kind = 3;
			ShowPickDialog();
			break;
		case R.id.rl_teacher_teachidentity: //教师证
			file_kind = 4;
			ShowPickDialog();
			break;
		case R.id.rl_teacher_schoolavator: //开学证明
			file_kind = 5;
			ShowPickDialog();
			break;
		case R.id.btn_toteacher_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 1 is the gallery pick and 2 the camera, both started in ShowPickDialog; 3
		// is the crop started by startPhotoZoom.
		switch (requestCode) {
		case 1:
			if (data != null) {
				if (data.getData() != null) {
					if (resultCode == RESULT_OK) {
						Uri selectedImage = data.getData();
						// 设备上成功找到图片的路径
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(
								selectedImage, filePathColumn, null, null,
								null);
						String picturePath = null;
						if (cursor != null) {
							try {
								if (cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
									if (columnIndex >= 0) {
										picturePath = cursor.getString(columnIndex);
									}
								}
							} finally {
								cursor.close();
							}
						}
						if (picturePath != null) {
							startUpload(picturePath);
						}
					}
				}

			}
			break;
		case 2:
			// The camera wrote to the fixed papers.jpg file given as EXTRA_OUTPUT in
			// ShowPickDialog, so the returned intent is not read and the same path is rebuilt
			// here.
			if (resultCode == RESULT_OK) {
				try {
					// 拍照图片原始路径
					File temp = new File(Environment
							.getExternalStorageDirectory()
							+ "/papers.jpg");
					startUpload(temp.getPath());
				} catch (Exception e) {
					// The stack trace is turned into text, prefixed with a tag and sent through
					// sendErrLog as well as printed.
					StringBuilder temp = new StringBuilder();
					temp.append("applytoteacher4 startPhotoZoom | ");
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					temp.append(sw.toString());
					EjiajiaoUtils.sendErrLog(temp.toString());
					e.printStackTrace();
				}

			}

			break;

		case 3:
			if (data != null) {
				if (!data.equals("")) {
					// A crop result is handled right here on the UI thread with a fresh Handler
					// rather than through startUpload, and showPic runs only when a record comes
					// back.
					UpLoadPapersUtils upload = new UpLoadPapersUtils(new Handler());
					upload.setFile_kind(file_kind);
					teacher_papers = upload.setPicToView(data);
					if(teacher_papers != null){	
						showPic();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog does not outlive the activity window.
		progressUpload.dismiss();
	}

	/**
	 * 弹出框选择图片
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择图片")
				.setNegativeButton("相册",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 1);

							}
						})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();

								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Same file that case 2 of onActivityResult reads back after the
								// camera returns.
								File temp = new File(Environment
										.getExternalStorageDirectory(),
										"papers.jpg");
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(temp));
								startActivityForResult(intent, 2);
							}
						}).show();
	}

	/**
	 * Asks a crop activity for a square 140 by 140 image returned inline in the result intent,
	 * which arrives under request code 3.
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

	/**
	 * 手机本地解压
	 * 
	 * @param path
	 * @return 按比例缩小后的图片
	 */
	private Bitmap decodeBitmap(String path) {
		// Decodes in two passes: the first only fills outWidth and outHeight, the second decodes
		// pixels with the chosen inSampleSize.
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,
		// opts.outHeight;
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, op); // 此时返回bm为空

		op.inJustDecodeBounds = false;
		// 缩放比
		int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
		int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);

		// 如果超出指定大小,则缩小相应的比例
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		bmp = BitmapFactory.decodeFile(path, op);
		return bmp;
	}
	
	

	/**
	 * Set in startUpload and cleared only in the handler, so a pick made while an upload is
	 * running is ignored.
	 */
	private boolean isUploading = false;
	
	private void startUpload(final String picPath){
		if(!isUploading){
			isUploading = true;
			progressUpload.show();
			// The upload runs off the UI thread; teacher_papers is assigned from this thread, then
			// message 2 makes the handler call showPic on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// The handler is also given to UpLoadPapersUtils; codes other than 2 are not
					// sent from this file.
					UpLoadPapersUtils upload = new UpLoadPapersUtils(handler);
					upload.setFile_kind(file_kind);
					teacher_papers = upload.setPicToView2(picPath);
					handler.sendEmptyMessage(2);
				}
			}).start();
		}
		
		
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main looper and
	 * handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whatever its code, hides the dialog and clears the busy flag, so a
			// new upload can start after any reply.
			progressUpload.hide();
			isUploading = false;
			/** 返回消息的处理 */
			switch (msg.what) {
			case 1:
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
						"证件设置成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Redraws only when the upload returned a record; otherwise the current images
				// stay on screen.
				if(teacher_papers != null){
					showPic();
				}
				break;
			case -1:
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
						"证件设置失败", Toast.LENGTH_LONG).show();
				break;
			// Code -2 gets its own message pointing to the network, while -1 is a general failure.
			case -2:
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
						"证件设置失败,请检查您的网络是否异常", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};
}
