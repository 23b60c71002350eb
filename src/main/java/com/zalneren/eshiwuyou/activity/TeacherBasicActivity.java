/*
 * Shows a teacher's basic profile and lets each field be edited, then posts the whole profile to
 * the server. setContentLayout loads the stored TeacherBasic row, or creates one, into the shared
 * teacher field. initWidgets fills the rows from teacher, so it needs that row loaded first.
 * onClick sends each row to an editor screen, the gender sheet, the date picker or the avatar
 * chooser, and onActivityResult writes every result onto teacher. Pressing the finish button posts
 * the profile, and mhHandler stores it and closes the screen once the server answers with code 1.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.dao.TeacherBasicDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.UpLoadHeaderUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.ActionSheetDialog;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Calendar;

import org.apache.http.Header;

public class TeacherBasicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the field editors. They sit outside the avatar codes 1, 2 and 3 used by
	 * ShowPickDialog and startPhotoZoom, so one switch in onActivityResult can tell every result
	 * apart.
	 */
	private static final int EDIT_TRUE_NAME = 1011;
	private static final int EDIT_NICK_NAME = 1012;
	private static final int EDIT_BIRTH = 1013;
	private static final int EDIT_PHONE = 1014;
	private static final int EDIT_EMAIL = 1015;
	private static final int EDIT_SEX = 1016;
	private static final int EDIT_ADDRESS = 1017;
	static final int SHOW_DATE = 20;
	private TextView tv_toteacher_title;
	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	
	private RelativeLayout rl_teacher_avator;
	private RelativeLayout rl_teacher_birth;
	private RelativeLayout rl_teacher_email;
	private RelativeLayout rl_teacher_nickname;
	private RelativeLayout rl_teacher_phone;
	private RelativeLayout rl_teacher_sex;
	private RelativeLayout rl_teacher_teachplace;
	private RelativeLayout rl_teacher_truename;
	
	private TextView tv_teacher_birth;
	private TextView tv_teacher_email;
	private TextView tv_teacher_nickname;
	private TextView tv_teacher_phone;
	private TextView tv_teacher_sex;
	private TextView tv_teacher_teachplace;
	private TextView tv_truename;

	private RoundAngleImageView img_teacher_avator; 
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ProgressDialog progressUpload;
	
	/**
	 * In-memory profile shared by every handler. Edits land here first and reach the database only
	 * when a date is picked, before the address editor opens, and after the server accepts the
	 * profile.
	 */
	private TeacherBasic teacher;
	
	/**
	 * Id passed to showDialog. mYear, mMonth and mDay first seed the picker with a zero-based
	 * month, then hold the chosen date with a one-based month.
	 */
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Stops startUpload from starting a second upload while one is running. The handler clears it
	 * on any message.
	 */
	private boolean isUploading = false;
	
	/**
	 * Receives upload results. Each message hides the progress dialog and clears isUploading
	 * before the switch runs, so the dialog closes whichever code arrives. The codes -2, -1 and 1
	 * toast a network failure, a failure or a success. Code 2 redraws the avatar from the URL now
	 * stored on teacher.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			progressUpload.hide();
			isUploading = false;
			
			switch (msg.what) {
			case -2:
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
						"头像设置失败,请检查您的网络是否异常", Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
						"头像设置失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(),
						"头像设置成功", Toast.LENGTH_LONG).show();
				break;
				
			case 2:
				if (teacher != null
				&& !TextUtils.isEmpty(teacher.getUserlogo_small())) {
				// 加载图像
				imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
				}
				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_basic);
		// Makes sure a stored row exists, tagged with the current session id. The address result
		// reloads teacher from the DAO and would get nothing back otherwise.
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		teacher= dao.getTeacherBasic();
		if(null==teacher){
			System.out.println("..............");
			teacher=new TeacherBasic();
			teacher.setSession_id(UserUtils.getInstance().getSessionId());
			dao.add(teacher);
		}
		// The dialog can't be cancelled by the user, so only the handler's hide call closes it
		// during an upload.
		progressUpload = new ProgressDialog(this);
		progressUpload.setMessage("上传中...");
		progressUpload.setCancelable(false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler only hides the dialog, so it is dismissed here to release its window along
		// with the activity.
		progressUpload.dismiss();
		
	}
	@Override
	public void findViewById() {
		tv_toteacher_title=(TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("基本资料");
		btn_toteacher_back=(ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		btn_toteacher_next=(Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		
		rl_teacher_avator=(RelativeLayout) findViewById(R.id.rl_teacher_avator);
		img_teacher_avator=(RoundAngleImageView) findViewById(R.id.img_teacher_avator);
		rl_teacher_avator.setOnClickListener(this);
		
		rl_teacher_truename=(RelativeLayout) findViewById(R.id.rl_teacher_truename);
		tv_truename=(TextView) findViewById(R.id.tv_truename);
		rl_teacher_truename.setOnClickListener(this);
		
		rl_teacher_nickname=(RelativeLayout) findViewById(R.id.rl_teacher_nickname);
		tv_teacher_nickname=(TextView) findViewById(R.id.tv_teacher_nickname);
		rl_teacher_nickname.setOnClickListener(this);
		
		rl_teacher_sex=(RelativeLayout) findViewById(R.id.rl_teacher_sex);
		tv_teacher_sex=(TextView) findViewById(R.id.tv_teacher_sex);
		rl_teacher_sex.setOnClickListener(this);
		
		rl_teacher_birth=(RelativeLayout) findViewById(R.id.rl_teacher_birth);
		tv_teacher_birth=(TextView) findViewById(R.id.tv_teacher_birth);
		rl_teacher_birth.setOnClickListener(this);
		
		rl_teacher_phone=(RelativeLayout) findViewById(R.id.rl_teacher_phone);
		tv_teacher_phone=(TextView) findViewById(R.id.tv_teacher_phone);
		rl_teacher_phone.setOnClickListener(this);
		
		rl_teacher_email=(RelativeLayout) findViewById(R.id.rl_teacher_email);
		tv_teacher_email=(TextView) findViewById(R.id.tv_teacher_email);
		rl_teacher_email.setOnClickListener(this);
		
		rl_teacher_teachplace=(RelativeLayout) findViewById(R.id.rl_teacher_teachplace);
		tv_teacher_teachplace=(TextView) findViewById(R.id.tv_teacher_teachplace);
		rl_teacher_teachplace.setOnClickListener(this);
		
	}

	@Override
	public void initWidgets() {
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
		if(null!=UserUtils.getInstance().CheckLogin(mContext, true)&&teacher!=null){
			
			
			System.out.println("---------"+teacher.toString());
			Log.i("AddTeacherInfoActivity", "nickname : " + teacher.getNickname());
			if (teacher.getTrueName() != null && !TextUtils.isEmpty(teacher.getTrueName())
					&& !teacher.getTrueName().equals("null")) {
				tv_truename.setText(teacher.getTrueName());
			}
			if (teacher.getNickname() != null && !TextUtils.isEmpty(teacher.getNickname())
					&& !teacher.getNickname().equals("null")) {
				tv_teacher_nickname.setText(teacher.getNickname());
			}
			Account mAccount = LoginUtils.getInstance().getAccount();
			if (mAccount != null && mAccount.getPhoneNo() != null) {
				tv_teacher_phone.setText(mAccount
						.getPhoneNo());
			}
			if (teacher.getEmail() != null && !TextUtils.isEmpty(teacher.getEmail())
					&& !teacher.getEmail().equals("null")) {
				tv_teacher_email.setText(teacher.getEmail());
			}
			if (teacher.getBirthdate() != null
					&& !teacher.getBirthdate().equals("null")) {
				System.out.println("teacher.getBirthdate()="+teacher.getBirthdate());
				tv_teacher_birth.setText(teacher.getBirthdate());
			}
			if (teacher.getGender() != null
					&& !teacher.getGender().equals("null")) {
				System.out.println("=========teacher.getGender()"+teacher.getGender());
				// A gender of 1 shows 男 (male) and 2 shows 女 (female), and any other number leaves
				// the row blank. A non-numeric string makes Integer.valueOf throw
				// NumberFormatException.
				if (Integer.valueOf(teacher.getGender())==1)
					tv_teacher_sex.setText("男");
				else if (Integer.valueOf(teacher.getGender())==2)
					tv_teacher_sex.setText("女");
			}
			// The parts are joined with no separator. For example, district "A" with street "B"
			// and no building shows "AB". A street without a building drops the building part, and
			// with neither part present the row is left alone.
			if (teacher.getBuilding() != null) {
				tv_teacher_teachplace.setText(teacher.getDistrict() + teacher.getStreet()
						+ teacher.getBuilding());
			} else if (teacher.getStreet() != null) {
				tv_teacher_teachplace.setText(teacher.getDistrict() + teacher.getStreet());
			}
			
			if (!TextUtils.isEmpty(teacher.getUserlogo_small())) {
				// 加载图像
				System.out.println("small = "+teacher.getUserlogo_small() );
				imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
			} 
		
		}

	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_teacher_avator:
			ShowPickDialog();
			break;
		case R.id.rl_teacher_truename:
			intent=new Intent();
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "真实姓名");
			intent.putExtra("hint", "您的真实姓名");
			intent.putExtra("text", teacher.getTruename());
			startActivityForResult(intent, EDIT_TRUE_NAME);
			break;
		case R.id.rl_teacher_nickname:
			intent=new Intent();
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "昵称");
			intent.putExtra("hint", "您的昵称");
			intent.putExtra("text", teacher.getNickname());
			startActivityForResult(intent, EDIT_NICK_NAME);
			break;
		case R.id.rl_teacher_sex:
			setSex();
			break;
		case R.id.rl_teacher_birth:
			// Seeds the picker 20 years before today, on the same month and day. Calendar.MONTH is
			// zero-based, which matches what DatePickerDialog expects.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR)-20;
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			showDialog(DATE_DIALOG_ID);
			break;
		// The phone number can't be edited here, so this row only shows a centred toast.
		case R.id.rl_teacher_phone:
			Toast toast=Toast.makeText(mContext, "手机号码不能修改！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			break;
		case R.id.rl_teacher_email:
			intent=new Intent();
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "邮箱");
			intent.putExtra("hint", "您的邮箱");
			intent.putExtra("text", teacher.getEmail());
			startActivityForResult(intent, EDIT_EMAIL);
			break;
		case R.id.rl_teacher_teachplace:
			// The address editor writes onto the stored row, which is reloaded on return, so the
			// edits made so far are stored first.
			new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao()).update(teacher);
			intent=new Intent();
			intent.putExtra("text", teacher.getBuilding());
			intent.setClass(mContext, EditAddressActivity.class);
			startActivityForResult(intent, EDIT_ADDRESS);
			break;
		case R.id.btn_toteacher_back:
			finish();
			break;
		case R.id.btn_toteacher_next:
			// Only sends the request. The screen closes later, from mhHandler, and only after the
			// server reports success.
			eidtTeacherInfo();
			break;

		default:
			break;
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this,mDateSetListener,mYear, mMonth, mDay);
			
		}
		return null;
	}
	private void updateDisplay() {
		// Joins the fields without zero padding. For example, 1995, 3 and 7 give "1995-3-7".
		String birthdate=mYear+"-"+mMonth+"-"+mDay;
		tv_teacher_birth.setText(birthdate);
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		// The date is written onto the in-memory teacher, so changes held only in memory, such
		// as a new name or gender, are kept and carried into this save.
		teacher.setBirthdate(birthdate);
		dao.update(teacher);
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, 
						int monthOfYear, int dayOfMonth) {
					mYear = year;
					// Adds 1 to DatePicker's zero-based month, so a March pick, which arrives as
					// 2, is stored as 3.
					mMonth = monthOfYear+1;
					mDay = dayOfMonth;
					updateDisplay();
				}
			};
	// Saves the edited profile locally and closes the screen once the server accepted it
	Handler mhHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Stores the in-memory teacher before the screen closes, so the edits that only lived
			// in memory are kept. The caller gets RESULT_OK with an empty Intent.
			TeacherBasicDao dao=new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
			dao.update(teacher);
		
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
		
	};
	/**
	 * Gender is kept as the string "1" or "2". It changes only the in-memory teacher until a later
	 * save.
	 */
	private void setSex() {
		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选择性别")
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.addSheetItem(
						"男",
						ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								teacher.setGender("1");
								tv_teacher_sex.setText("男");
								
							}
						})

				.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teacher.setGender("2");
								tv_teacher_sex.setText("女");
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String paramValue;
		switch (requestCode) {
		case 1:
			if(data !=null && data.getData() != null) {
				if (resultCode == RESULT_OK) {
					startPhotoZoom(data.getData());
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				try {
					File temp = new File(Environment
							.getExternalStorageDirectory() + "/logo_small.jpg");
					startPhotoZoom(Uri.fromFile(temp));
				} catch (Exception e) {
					String log = "ActivityMineInfo startPhotoZoom | ";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					log += sw.toString();
					EjiajiaoUtils.sendErrLog(log);
					e.printStackTrace();
				}
			}
			break;
		case 3:
			if(data != null && !data.equals("")) {
				// A fresh Handler is passed here rather than the activity's handler, so messages
				// posted by UpLoadHeaderUtils don't reach the progress and toast logic.
				UpLoadHeaderUtils upload = new UpLoadHeaderUtils(new Handler());
				String headUrl = upload.setPicToView(data);
				teacher.setUserlogo_small(headUrl);
				if (teacher != null
				&& !TextUtils.isEmpty(teacher.getUserlogo_small())) {
				// 加载图像
				imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
				}
			}
			break;
		case EDIT_TRUE_NAME:
			if(data!=null){
				// The value is stored even when it is null or empty. The row is redrawn only for a
				// usable value, so an emptied field keeps its old text on screen while teacher
				// holds the new one.
				paramValue=data.getStringExtra("paramValue");
				teacher.setTrueName(paramValue);
				if (teacher.getTrueName() != null && !TextUtils.isEmpty(teacher.getTrueName())
						&& !teacher.getTrueName().equals("null")) {
					tv_truename.setText(teacher.getTrueName());
				}
				
			}
			break;
		case EDIT_NICK_NAME:
			if(data!=null){
				paramValue=data.getStringExtra("paramValue");
				teacher.setNickname(paramValue);
				if (teacher.getNickname() != null && !TextUtils.isEmpty(teacher.getNickname())
						&& !teacher.getNickname().equals("null")) {
					tv_teacher_nickname.setText(teacher.getNickname());
				}
				
			}
			break;
		case EDIT_BIRTH:
			if(data!=null){
				paramValue=data.getStringExtra("paramValue");
				teacher.setBirthdate(paramValue);
				if (teacher.getBirthdate() != null) {
					tv_teacher_birth.setText(teacher.getBirthdate());
				} 
				
			}
			break;
		case EDIT_PHONE:
			if(data!=null){
				paramValue=data.getStringExtra("paramValue");
				teacher.setPhone(paramValue);
				if (teacher.getPhone() != null && !TextUtils.isEmpty(teacher.getPhone())
						&& !teacher.getPhone().equals("null")) {
					tv_teacher_phone.setText(teacher.getPhone());
				} 
				
			}
			break;
		case EDIT_EMAIL:
			if(data!=null){
				paramValue=data.getStringExtra("paramValue");
				teacher.setEmail(paramValue);
				if (teacher.getEmail() != null && !TextUtils.isEmpty(teacher.getEmail())
						&& !teacher.getEmail().equals("null")) {
					tv_teacher_email.setText(teacher.getEmail());
				} 
				
			}
			break;
		case EDIT_ADDRESS:
			if(data!=null){
				// The display is rebuilt from the stored row rather than from the result Intent.
				// The in-memory teacher is replaced by that row, which holds the edits stored
				// before the editor opened.
				TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
				teacher =dao.getTeacherBasic();
				Log.i("apply","teacher getBuilding= "+ teacher.getBuilding());
				if(teacher!=null){
					if(teacher.getBuilding()!=null){
						tv_teacher_teachplace.setText(teacher.getDistrict() + teacher.getStreet()
								+ teacher.getBuilding());
					}
					else if(teacher.getStreet()!=null){
						tv_teacher_teachplace.setText(teacher.getDistrict() + teacher.getStreet());
					}
				
					
				}
				
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Posts the full profile as a form. The birth date is read from the displayed text, not from
	 * teacher. The location fields come from the current values in Consts, not from teacher's
	 * district or street.
	 */
	private void eidtTeacherInfo() {
		RequestParams params=new RequestParams();
		params.put("act", "edit");
		params.put("session_id", teacher.getSession_id());
		System.out.println("teacher.getSession_id()   =  "+teacher.getSession_id());
		params.put("truename", teacher.getTrueName());
		params.put("email", teacher.getEmail());
		params.put("phone", teacher.getPhone());
		System.out.println("teacher.getPhone() = "+teacher.getPhone());
		params.put("nickname", teacher.getNickname());
		params.put("gender", teacher.getGender());
		params.put("building", teacher.getBuilding());
		params.put("birthdate", tv_teacher_birth.getText().toString().trim());
		params.put("province", Consts.CUR_PROVINCE);
		params.put("city", Consts.CUR_CITY);
		params.put("citycode", Consts.CUR_CITY_CODE);
		params.put("district", Consts.CUR_DISTRICT+"");
		params.put("street", Consts.CUR_STREET+"");
		params.put("streetnumber", Consts.CUR_STREET_NUMBER+"");
		// Adding 0.0 makes the sum a double, so the sent string always has a decimal part. For
		// example, 30 is sent as "30.0".
		params.put("lat", ""+(0.0+Consts.CUR_LAT));
		params.put("lng", ""+(0.0+Consts.CUR_LNG));
		
		Log.i("ActivityMineInfo", "params = " + params.toString());
		// A response with code 1 sends a message to mhHandler, which saves and closes the screen,
		// and toasts the server's detail. Any other code toasts the code with its detail. A body
		// that can't be parsed shows nothing. Retries and failures show the same network toast.
		EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_basic_add.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onRetry() {
						super.onRetry();
						Toast toast=Toast.makeText(mContext, "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						Toast toast=Toast.makeText(mContext, "您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						super.onSuccess(arg0, arg1, arg2);
						Type type = new TypeToken<EJiaJiaoResponse>() {
						}.getType();
						EJiaJiaoResponse eJiaJiaoResponse = JsonUtils
								.json2bean(arg2, type);
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode()==1) {
								
								// mhHandler ignores the message's what value, so any message sent
								// to it triggers the save and close.
								mhHandler.sendMessage(mhHandler
										.obtainMessage(1));
								Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
								
							}else{
								Toast.makeText(mContext, "修改失败！！code="+eJiaJiaoResponse.getCode()+","+eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
							}
						} 

					}
				});

	}
	/**
	 * The gallery button starts request 1. The camera button starts request 2 and has the camera
	 * write to logo_small.jpg in external storage, which is the path that onActivityResult reads
	 * back for code 2.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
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
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"logo_small.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	/**
	 * Asks the system crop screen for a square 140 by 140 image, returned inline in the result
	 * under request 3 because "return-data" is set.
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
	 * Returns at once if an upload is already running. Otherwise it shows the progress dialog and
	 * runs setPicToView2 on a background thread with the activity's handler. It then stores the
	 * returned URL on teacher and posts code 2, so the avatar is redrawn on the main thread.
	 */
	private void startUpload(final String picPath) {
		if(isUploading) {
			
		} else {
			isUploading = true;
			progressUpload.show();
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					UpLoadHeaderUtils upload = new UpLoadHeaderUtils(handler);
					String headUrl = upload.setPicToView2(picPath);
					if(teacher!=null){
						teacher.setUserlogo_small(headUrl);
					}
					handler.sendEmptyMessage(2);
				}
			}).start();
		}
	}
	
}
