/*
 * Shows the logged-in account's nickname, gender, phone, email and avatar, and lets the user edit
 * them before posting the changes to the server. Every edit writes into mAccount. Nickname and
 * email come back from UpdateStudentActivity, gender comes from an action sheet, and the avatar
 * goes through gallery or camera, then crop, then UpLoadHeaderUtils. setContentLayout and
 * findViewById must both run before initWidgets, which reads mAccount and the views. Tapping
 * finish posts the fields, and a success code makes mHandler save the account locally and close
 * the screen with RESULT_OK.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.User;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.dao.UserDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.UpLoadHeaderUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.ActionSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class ActivityMineInfo extends BaseActivity implements View.OnClickListener{

	private TextView tv_nickname,tv_sex,tv_phone,tv_email;
	private ImageView img_avator;
	private ImageButton img_back;
	private TextView tvTitle;
	private TextView tv_finish;//完成
	private RelativeLayout rl_nickname,rl_sex,rl_phone,rl_email,rl_avator;
	private Account mAccount;
	/**
	 * Request codes for the edit screens, kept apart from 1, 2 and 3, which onActivityResult uses
	 * for gallery, camera and crop.
	 */
	private static final int EDIT_NICK_NAME_FLAG = 1001;
	private static final int EDIT_SEX_FLAG = 1002;
	private static final int EDIT_PHONE_FLAG = 1003;
	private static final int EDIT_EMAIL_FLAG = 1004;
	UserDao userDao = new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
	private DisplayImageOptions options;//头像
	private ImageLoader imageLoader;
	/**
	 * setSex sets "1" for male and "2" for female; initWidgets copies the stored gender here, and
	 * updateStudent posts this field rather than the account's gender.
	 */
	private String gender = "0";//默认性别为 无
	private ProgressDialog progressDialog;//对话框
	private ProgressDialog progressUpload;//对话框
	/**
	 * Lets startUpload drop a second call while one upload runs; handler clears it on every
	 * message it receives.
	 */
	private boolean isUploading = false;  //是否正在上传头像
	/**
	 * Handles avatar-upload messages on the main thread: -2 shows a network-failure toast, -1 a
	 * failure toast, 1 a success toast, and 2 redraws the avatar. Every message, including 2,
	 * first hides progressUpload and resets isUploading.
	 */
	private Handler handler = new Handler(){
	    public void handleMessage(Message msg) {
	    	
	    	Toast toast = null;
	        super.handleMessage(msg);
	        progressUpload.hide();
	        isUploading = false;
	        
	        switch (msg.what) {
	        	case -2:
	        		toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
					        "头像设置失败,请检查您的网络是否异常", Toast.LENGTH_LONG);
	        		toast.show();
	        		break;
	        		
	        	case -1:
	        		toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
					        "头像设置失败", Toast.LENGTH_LONG);
					toast.show();
					break;
					
				case 1:
					toast = Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
					        "头像设置成功", Toast.LENGTH_LONG);
					toast.show();
					break;

				// startUpload sends 2 after storing the new logo URL, so the avatar is redrawn
				// from it.
				case 2:
					if (mAccount != null && !TextUtils.isEmpty(mAccount.getUserlogo_small()))
						imageLoader.displayImage(mAccount.getUserlogo_small(), img_avator,options);
					break;
	        }
	    }
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_avator:
			ShowPickDialog();
			break;
		case R.id.rl_nickname:
			Intent intent = new Intent();
			intent.setClass(mContext, UpdateStudentActivity.class);
			intent.putExtra("title", "修改昵称");
			// The title and current value prefill the edit screen, and its reply comes back to
			// onActivityResult under EDIT_NICK_NAME_FLAG as the "paramValue" extra.
			intent.putExtra("text", mAccount.getNickname());
			startActivityForResult(intent, EDIT_NICK_NAME_FLAG);
			break;
		case R.id.rl_sex:			
			setSex();
			break;
		case R.id.rl_phone:
			Toast toast = Toast.makeText(mContext, "手机号码不能修改！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case R.id.rl_email:
			intent = new Intent();
			intent.setClass(mContext, UpdateStudentActivity.class);
			intent.putExtra("title", "修改邮箱");
			intent.putExtra("text", mAccount.getEmail());
			startActivityForResult(intent, EDIT_EMAIL_FLAG);
			break;
		case R.id.btn_back:			
			finish();
			break;
		// Nothing reaches the server until this tap; the edits before it only change mAccount and
		// the labels.
		case R.id.tv_finish:
			updateStudent();
			break;
		default:
			break;
		}
	}
	
	private void login() {
		List<User> users = userDao.getAll();
		if (users != null && users.size() > 0) {
			User user = users.get(0);
			LoginUtils.getInstance().autoLogin();
		}
	}
	
	/**
	 * Each item sets the gender field, the label and mAccount together, so the posted value and
	 * the display agree; cancelling leaves all three unchanged.
	 */
	private void setSex() {
		new ActionSheetDialog(mContext)
		.builder()
		.setTitle("请选择性别")
		.setCanceledOnTouchOutside(true)
		.setCancelable(true)
		.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						gender = "1";
						tv_sex.setText("男");	
						mAccount.setGender(gender);
					}
				})
		.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						gender = "2";
						tv_sex.setText("女");
						mAccount.setGender(gender);
					}
				}).show();
	}
	
	/**
	 * Posts every profile field from mAccount, except gender, which comes from the gender field,
	 * and age, which is fixed at "0". For example, after choosing female, gender "2" is sent.
	 */
	private void updateStudent(){
		
		RequestParams params = new RequestParams();
		params.put("act", "edit");
		params.put("session_id", mAccount.getSession_id());
		params.put("email", mAccount.getEmail());
		params.put("phone", mAccount.getPhoneNo());
		params.put("nickname", mAccount.getNickname());
		params.put("gender", gender);
		params.put("age", "0");
		
		// The handler is created on the main thread, so these callbacks can touch the dialogs and
		// show toasts directly.
		EJiaJiaoHttpClient.httpPost("/i/student_add.php", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				if(!progressDialog.isShowing())
					progressDialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// onFinish dismisses the dialog as well; the isShowing check keeps the second call
				// harmless.
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<Account[]>>(){}.getType();
				// A response that does not parse gives null, and then no toast is shown at all.
				EJiaJiaoResponse<Account[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				if(eJiaJiaoResponse != null){
					if(eJiaJiaoResponse.getCode() == 1){
						Log.i("ActivityMineInfo", "code = "+eJiaJiaoResponse.getCode());
						// Saving and closing are passed to mHandler; the success toast is shown
						// anyway.
						mHandler.sendMessage(mHandler.obtainMessage(1));
						Toast.makeText(mContext, "修改成功！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext, "修改失败！！ code="+eJiaJiaoResponse.getCode()+","+eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
					
	}
	
	/**
	 * On message 1, writes the edited mAccount to the local account table, then returns RESULT_OK
	 * to the caller and closes this screen.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {			
			if (msg.what == 1) {// 修改学生信息成功。
				AccountDao dao = new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
				dao.update(mAccount);
				
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		};
	};
	
	 // 设置头像
	private void ShowPickDialog() {
		// The negative button opens the gallery with request 1. The positive button opens the
		// camera with request 2, which writes to a fixed file on external storage that case 2
		// reads back by the same path.
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"xiaoma.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The avatar flow chains through three request codes: 1 (gallery) and 2 (camera) each
		// start a crop, and 3 (crop) uploads the result.
		switch (requestCode) {
		case 1:
			if (data != null && data.getData() != null) {
				// A cancelled pick returns before super.onActivityResult is called.
				if (resultCode == RESULT_OK)
					startPhotoZoom(data.getData());
				else
					return;
			}
			// A null intent or URI skips the crop and falls through to super.
			break;
		case 2:

			if (resultCode == RESULT_OK) {
				try {
					// This path must match the EXTRA_OUTPUT file given to the camera in
					// ShowPickDialog.
					File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
					startPhotoZoom(Uri.fromFile(temp));
				} catch (Exception e) {
					// The stack trace is rendered to text so it can be sent through sendErrLog
					// along with a tag.
					String log = "ActivityMineInfo startPhotoZoom | ";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					EjiajiaoUtils.sendErrLog(log + sw.toString());
					e.printStackTrace();
				}
			} else
				return;
			break;
		case 3:
			if (data != null && !data.equals("")) {
				// startPhotoZoom asks for return-data, so the cropped image comes back inside this
				// intent; setPicToView returns the URL that is then shown at once.
				UpLoadHeaderUtils upload = new UpLoadHeaderUtils(handler);
				
				String headUrl = upload.setPicToView(data);
			    
				if (mAccount != null) {					
					mAccount.setUserlogo_small(headUrl);
					if (!TextUtils.isEmpty(mAccount.getUserlogo_small()))
						imageLoader.displayImage(mAccount.getUserlogo_small(), img_avator,options);
				}								
								
			}
			break;
			
		// Each edit case stores the returned paramValue in mAccount but changes the label only
		// when that value is not empty. If the user clears the nickname, the label keeps the old
		// text while the account holds "".
		case EDIT_NICK_NAME_FLAG:	
			if (data != null) {
				String paramValue = data.getStringExtra("paramValue");
				mAccount.setNickname(paramValue);
				if (!TextUtils.isEmpty(mAccount.getNickname()))
					tv_nickname.setText(mAccount.getNickname());
			}			
			break;
			
		case EDIT_SEX_FLAG:
			if (data != null) {
				String paramValue = data.getStringExtra("paramValue");
				// Any value other than "1", "0" included, is labelled as female.
				if (paramValue.equals("1"))
					tv_sex.setText("男");
				else
					tv_sex.setText("女");
				mAccount.setGender(paramValue);
			}
			break;
			
		case EDIT_PHONE_FLAG: // 没执行到的时候吧？
			if (data != null) {
				String paramValue = data.getStringExtra("paramValue");
				mAccount.setPhoneNo(paramValue);
				if (!TextUtils.isEmpty(mAccount.getPhoneNo()))
					tv_phone.setText(mAccount.getPhoneNo());
			}
			break;
			
		case EDIT_EMAIL_FLAG:
			if (data != null) {
				String paramValue = data.getStringExtra("paramValue");
				mAccount.setEmail(paramValue);
				if (!TextUtils.isEmpty(mAccount.getEmail()))
					tv_email.setText(mAccount.getEmail());
			}
			break;
		
		}

		// Reached on every path except a cancelled gallery pick or a cancelled camera shot, which
		// both return early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 140 by 140 pixels and returned
	 * inline with request 3, which onActivityResult passes to UpLoadHeaderUtils.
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

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_mine_info);
		// Every later edit, the post in updateStudent and the save in mHandler all act on this one
		// account object.
		mAccount = LoginUtils.getInstance().getAccount();
		Log.i("mineInfor", "account = " + mAccount.toString());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在修改...");
		// The save dialog can be cancelled by the user, but the upload dialog cannot; it stays up
		// until handler hides it.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		
		progressUpload = new ProgressDialog(this);
		progressUpload.setMessage("上传中...");
		progressUpload.setCancelable(false);
	}

	@Override
	public void findViewById() {
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		img_avator = (ImageView) findViewById(R.id.img_avator);
		
		img_back = (ImageButton) findViewById(R.id.btn_back);
		img_back.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的信息");
		
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_finish.setText("完成");
		
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_nickname.setOnClickListener(this);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(this);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_phone.setOnClickListener(this);
		rl_email = (RelativeLayout) findViewById(R.id.rl_email);
		rl_email.setOnClickListener(this);
		rl_avator = (RelativeLayout) findViewById(R.id.rl_avator);
		rl_avator.setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
		// The views are filled only when CheckLogin returns a non-null result; otherwise the
		// layout keeps its default text.
		if (UserUtils.getInstance().CheckLogin(mContext, true) != null ) {
			if(mAccount != null){
				//显示账户信息
				if(!TextUtils.isEmpty(mAccount.getNickname()))
					tv_nickname.setText(mAccount.getNickname());
				if(!TextUtils.isEmpty(mAccount.getGender())){
					String sex = mAccount.getGender();
					// Copying the stored gender means a finish without touching gender posts the
					// existing value instead of "0".
					gender = sex;
					if(sex.equals("1"))
						tv_sex.setText("男");
					else 
						tv_sex.setText("女");
				}					
				if(!TextUtils.isEmpty(mAccount.getPhoneNo()))
					tv_phone.setText(mAccount.getPhoneNo());
				if(!TextUtils.isEmpty(mAccount.getEmail()))
					tv_email.setText(mAccount.getEmail());
				System.err.println ("--:"+mAccount.getUserlogo_small());
				if (!TextUtils.isEmpty(mAccount.getUserlogo_small()))
					imageLoader.displayImage(mAccount.getUserlogo_small(), img_avator,options);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// progressUpload is dismissed here so the dialog is not left attached to a destroyed
		// activity.
		progressUpload.dismiss();
	}
	
	/**
	 * Uploads the image at picPath on a background thread through setPicToView2 and stores the
	 * returned URL in mAccount. It then sends 2 so handler redraws the avatar on the main thread.
	 */
	private void startUpload(final String picPath) {
		if (!this.isUploading) {
			this.isUploading = true;
			progressUpload.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					UpLoadHeaderUtils upload = new UpLoadHeaderUtils(handler);
					String headUrl = upload.setPicToView2(picPath);
					if (ActivityMineInfo.this.mAccount != null)
						ActivityMineInfo.this.mAccount.setUserlogo_small(headUrl);
					// The view cannot be touched from this thread, so the redraw goes through
					// handler, which also hides the dialog and clears isUploading.
					ActivityMineInfo.this.handler.sendEmptyMessage(2);
				}
			}).start();
		}
	}	
				
}
