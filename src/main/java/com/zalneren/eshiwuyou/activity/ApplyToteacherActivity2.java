/*
 * Collects a teacher applicant's basic profile (names, gender, birthdate, email, teaching place,
 * avatar) on one screen, keeping a single local TeacherBasic row as the working copy and posting
 * it to the server when the user taps next. initWidgets depends on the teacher row loaded by
 * setContentLayout and on the views bound in findViewById. Gender and birthdate are edited in
 * place. The other fields launch an editor whose reply returns to onActivityResult under its
 * request code, and each handler saves the change through TeacherBasicDao. The avatar runs a chain
 * of results: a gallery pick (1) or camera shot (2) feeds a crop (3). Submitting rereads the
 * stored row, adds location values from Consts, and on a code-1 reply uses mHandler to open the
 * next step.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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

/**
 * 点击申请成为老师的时候点击的页面
 * 请求成为老师：填写基本资料
 */
public class ApplyToteacherActivity2 extends BaseActivity implements View.OnClickListener {
		
	/**
	 * Header controls. findViewById sets the title and the next-button text in code rather than
	 * relying on the layout.
	 */
	private TextView tv_toteacher_title;
	private Button btn_toteacher_next;
	private ImageButton btn_toteacher_back;
	/**
	 *   教师基本资料
	 **/
	private RelativeLayout rl_teacher_avator;
	/**
	 * Each RelativeLayout row is the click target, and the TextView beside it shows the stored
	 * value; both are wired in findViewById.
	 */
	private RoundAngleImageView img_teacher_avator;
	private RelativeLayout rl_teacher_truename;
	private TextView tv_truename;
	private RelativeLayout rl_teacher_nickname;
	private TextView tv_teacher_nickname;
	private RelativeLayout rl_teacher_sex;
	private TextView tv_teacher_sex;
	private RelativeLayout rl_teacher_birth;
	private TextView tv_teacher_birth;
	private RelativeLayout rl_teacher_phone;
	private TextView tv_teacher_phone;
	private RelativeLayout rl_teacher_email;
	private TextView tv_teacher_email;
	private RelativeLayout rl_teacher_teachplace;
	private TextView tv_teacher_teachplace;
	/**
	 * 进度条
	 */
	private TextView tv_progress1;
	private TextView tv_progress2;
	private TextView tv_progress_text1;
	private TextView tv_progress_text2;
	private TextView tv_progress_line1;
	private TextView tv_progress_line2;
	private TextView tv_progress_line3;
	private TextView tv_progress_line4;
	private TextView tv_progress_text3;
	private TextView tv_progress_text4;
	private TextView tv_progress_text5;
	/**
	 *  定义常量
	 **/
	private static final int EDIT_TRUE_NAME = 1011;
	/**
	 * These request codes identify editor replies; they are kept apart from 1, 2 and 3, which
	 * onActivityResult uses for the gallery, camera and crop steps of the avatar flow.
	 */
	private static final int EDIT_NICK_NAME = 1012;
	private static final int EDIT_BIRTH = 1013;
	private static final int EDIT_PHONE = 1014;
	private static final int EDIT_EMAIL = 1015;
	private static final int EDIT_SEX = 1016;
	private static final int EDIT_ADDRESS = 1017;
	/**
	 * In-memory copy of the one locally stored profile row. Several methods replace it with a
	 * fresh read from the DAO, so an edit not yet passed to update would be lost at that point.
	 */
	private TeacherBasic teacher;
	
	/**
	 * Both are set in initWidgets before its login check, so the crop result can still display the
	 * avatar when that method returns early.
	 */
	private ImageLoader imageLoader;
    private DisplayImageOptions options;

	@Override
	public void setContentLayout() {
		// Reads the single local profile row; on first entry none exists, so a blank one tagged
		// with the current session id is inserted, letting every later update and the submit find
		// a row.
		try{
		    setContentView(R.layout.activity_teacher_basic);
		    TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper
					.getDatabaseHelper().getTeacherBasicDao());
			teacher = dao.getTeacherBasic();
			if (teacher == null) { 
				teacher = new TeacherBasic();  //实例老师基本资料表
				teacher.setSession_id(UserUtils.getInstance().getSessionId()); //设置当前用户的sessionid
				dao.add(teacher);  //添加到本地数据库
			}
		}catch(Exception e){
			// Failures are printed and also sent as a stack-trace string through sendErrLog,
			// prefixed with the method name; teacher may then stay null, which initWidgets checks
			// for.
			e.printStackTrace();
			String ex = "setContentLayout | ";
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			EjiajiaoUtils.sendErrLog(ex+sw.toString());
		}
		
	}

	@Override
	public void findViewById() {
		// Binds each row and label and registers this activity as click listener for every row and
		// both header buttons; onClick dispatches on the view id.
		tv_toteacher_title = (TextView)findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("填写基本资料");
		btn_toteacher_next = (Button)findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("下一步");
		btn_toteacher_next.setOnClickListener(this);
		btn_toteacher_back = (ImageButton)findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		//老师基本信息
		rl_teacher_avator = (RelativeLayout)findViewById(R.id.rl_teacher_avator);
		img_teacher_avator = (RoundAngleImageView)findViewById(R.id.img_teacher_avator);
		rl_teacher_avator.setOnClickListener(this);
		rl_teacher_truename = (RelativeLayout)findViewById(R.id.rl_teacher_truename);
		tv_truename = (TextView)findViewById(R.id.tv_truename);
		rl_teacher_truename.setOnClickListener(this);
		rl_teacher_nickname = (RelativeLayout)findViewById(R.id.rl_teacher_nickname);
		tv_teacher_nickname = (TextView)findViewById(R.id.tv_teacher_nickname);
		rl_teacher_nickname.setOnClickListener(this);
		rl_teacher_sex = (RelativeLayout)findViewById(R.id.rl_teacher_sex);
		tv_teacher_sex = (TextView)findViewById(R.id.tv_teacher_sex);
		rl_teacher_sex.setOnClickListener(this);
		rl_teacher_birth = (RelativeLayout)findViewById(R.id.rl_teacher_birth);
		tv_teacher_birth = (TextView)findViewById(R.id.tv_teacher_birth);
		rl_teacher_birth.setOnClickListener(this);
		rl_teacher_phone = (RelativeLayout)findViewById(R.id.rl_teacher_phone);
		tv_teacher_phone = (TextView)findViewById(R.id.tv_teacher_phone);
		rl_teacher_phone.setOnClickListener(this);
		rl_teacher_email = (RelativeLayout)findViewById(R.id.rl_teacher_email);
		tv_teacher_email = (TextView)findViewById(R.id.tv_teacher_email);
		rl_teacher_email.setOnClickListener(this);
		rl_teacher_teachplace = (RelativeLayout)findViewById(R.id.rl_teacher_teachplace);
		tv_teacher_teachplace = (TextView)findViewById(R.id.tv_teacher_teachplace);
		rl_teacher_teachplace.setOnClickListener(this);
		
	}

	@Override
	public void initWidgets() {
		options = EjiajiaoUtils.getOptions();
        /*实例化ImageLoader*/
        imageLoader = ImageLoader.getInstance();
		// All labels keep their layout defaults when CheckLogin returns null or no profile row was
		// loaded.
		if (UserUtils.getInstance().CheckLogin(mContext, true)==null) {
			return;
		}
		if (teacher==null) {
			return;
		}
		Log.i("AddTeacherInfoActivity","nickname : " + teacher.getNickname());
		// A label is only overwritten when the stored value is non-empty, so blank fields keep the
		// layout's placeholder text.
		if (!TextUtils.isEmpty(teacher.getTrueName())&&!teacher.getTrueName().equals("")) {
			tv_truename.setText(teacher.getTrueName());
		}
		if (!TextUtils.isEmpty(teacher.getNickname())&&!teacher.getNickname().equals("")) {
			tv_teacher_nickname.setText(teacher.getNickname());
		}
		// Phone comes from the logged-in account rather than the profile row; the submit later
		// reads it back from this label.
		Account mAccount = LoginUtils.getInstance().getAccount();
		if (mAccount!=null&&mAccount.getPhoneNo()!=null) {
			tv_teacher_phone.setText(mAccount.getPhoneNo());
		}
		if (!TextUtils.isEmpty(teacher.getEmail())&&!teacher.getEmail().equals("")) {
			tv_teacher_email.setText(teacher.getEmail());
		}
		if (teacher.getBirthdate()!=null&&!teacher.getBirthdate().equals("")) {
			tv_teacher_birth.setText(teacher.getBirthdate());
		}
		// Gender is stored as text: "1" shows 男 and "2" shows 女. Any other number leaves the label
		// unchanged, and a non-numeric value throws, which is caught and reported.
		if (teacher.getGender()!=null&&!teacher.getGender().equals("")) {
			try{
				if (Integer.valueOf(teacher.getGender())==1) {
					tv_teacher_sex.setText("男");
				}else if (Integer.valueOf(teacher.getGender())==2) {
					tv_teacher_sex.setText("女");
				}
			}catch (Exception e1) {
				e1.printStackTrace();
				String ex = "applytoteacher2 gender | ";
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e1.printStackTrace(pw);
				EjiajiaoUtils.sendErrLog(ex+sw.toString());
			}
		}
		// The place is shown by plain concatenation: with a building it is district + street +
		// building, otherwise with a street it is district + street, and with neither the label is
		// left alone.
		if (teacher.getBuilding()!=null) {
			tv_teacher_teachplace.setText(teacher.getDistrict()+teacher.getStreet()+teacher.getBuilding());
		}else if(teacher.getStreet()!=null){
			tv_teacher_teachplace.setText(teacher.getDistrict()+teacher.getStreet());
		}
		// Loads the stored small avatar address through the shared ImageLoader with the options
		// from EjiajiaoUtils.
		if (!TextUtils.isEmpty(teacher.getUserlogo_small())) {
			System.out.println("small = "+teacher.getUserlogo_small());
			imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Text editors all use UpdateTeacherBasicActivity with a title, hint and current value;
		// the reply arrives in onActivityResult under the request code passed here.
		case R.id.rl_teacher_avator:
			ShowPickDialog();
			break;
		case R.id.rl_teacher_truename://真实姓名
			Intent intent = new Intent();
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "真实姓名");
			intent.putExtra("hint", "您的真实姓名");
			intent.putExtra("text", teacher.getTruename());
			this.startActivityForResult(intent, EDIT_TRUE_NAME);
			break;
		case R.id.rl_teacher_nickname://昵称
			Intent intent1 = new Intent();
			intent1.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent1.putExtra("title", "昵称");
			intent1.putExtra("hint", "您的昵称");
			intent1.putExtra("text", teacher.getNickname());
			this.startActivityForResult(intent1, EDIT_NICK_NAME);
			break;
		case R.id.rl_teacher_sex://性别
			setSex();
			break;
		case R.id.rl_teacher_birth://生日
			//实例化当日日期
          		final Calendar c = Calendar.getInstance();
          		// 在Date Picker中把此日期-20岁显示出来
          		mYear = c.get(Calendar.YEAR) - 20;
          		// The picker starts at today's month and day but twenty years back, so a current
          		// year Y opens at Y-20; onCreateDialog reads these fields.
          		mMonth = c.get(Calendar.MONTH);
          		mDay = c.get(Calendar.DAY_OF_MONTH);
          		// 显示安排指定的日期
          		showDialog(DATE_DIALOG_ID);
				break;
		case R.id.rl_teacher_phone:
			// The phone row cannot be edited; a centred toast says so.
			Toast toast = Toast.makeText(mContext, "手机号不能修改", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;
		case R.id.rl_teacher_email:
			Intent intent3 = new Intent();
			intent3.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent3.putExtra("title", "邮箱");
			intent3.putExtra("hint", "您的邮箱");
			intent3.putExtra("text", teacher.getEmail());
			this.startActivityForResult(intent3, EDIT_EMAIL);
			break;
		// The address editor receives only the building. Its result is taken by rereading the
		// stored row rather than from the returned intent.
		case R.id.rl_teacher_teachplace:
			Intent intent4 = new Intent();
			intent4.putExtra("text", teacher.getBuilding());
			intent4.setClass(mContext, EditAddressActivity.class);
			this.startActivityForResult(intent4, EDIT_ADDRESS);
			break;
		case R.id.btn_toteacher_back:
			this.finish();
			break;
		// Sends whatever is stored in the local row at this moment.
		case R.id.btn_toteacher_next:
			//点击下一步的时候提交数据到服务器
			eidtTeacherInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 生日
	 */
	
	static final int DATE_DIALOG_ID = 0;
	static final int SHOW_DATE = 20;
	
	/**
	 * 设置日期
	 */
	// 日期控件的日期监听事件    
	private DatePickerDialog.OnDateSetListener mDateSetListener    
	          = new DatePickerDialog.OnDateSetListener() {   
	          
	      @Override
	      public void onDateSet(DatePicker view, int year,    
	              int monthOfYear, int dayOfMonth) {   
	          mYear = year;   
	          // The picker reports a zero-based month, so one is added before updateDisplay
	          // formats it: picking May gives monthOfYear 4 and mMonth 5.
	          mMonth = monthOfYear+1;   
	          mDay = dayOfMonth;   
	          updateDisplay();   
			};
	};
	
	/**
	 * Created while the activity is built, so the message sent from the HTTP success callback is
	 * handled here; only what == 1 acts, opening the next step.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.i("apply", "teacher handleMessage = ");
				Intent intent = new Intent();
				intent.setClass(mContext, ApplyToteacherActivity3.class);
				startActivity(intent);
			}
		}
	};
	
	
	/**
	 * 选中的日期
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * 创建DatePickerDialog对象
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Built from the mYear, mMonth and mDay values set in onClick just before showDialog;
			// any other id returns null.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	private void updateDisplay() {
		// Builds an unpadded year-month-day string: year Y, month 5, day 7 gives "Y-5-7".
		String birthdate = mYear+"-"+mMonth+"-"+mDay;
		tv_teacher_birth.setText(birthdate);
		// Rereads the row and sets the birthdate on that stored copy; the in-memory teacher is
		// replaced by it.
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		//从数据库读取老师基本资料并更新birthdate
		teacher = dao.getTeacherBasic();	
		teacher.setBirthdate(birthdate);
		dao.update(teacher);
	}
	
	/**
	 * 设置性别
	 */
	private void setSex() {
		// Bottom sheet with two choices. Each choice saves the code "1" or "2" and updates the
		// label at once, with no activity-result round trip.
		ActionSheetDialog dialog = new ActionSheetDialog(mContext)
        .builder()
        .setTitle("请选择性别")
        .setCanceledOnTouchOutside(true)
        .setCancelable(true)
        .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                         // Stored at once, as the submit reads the stored row.
                         teacher.setGender("1");
                         new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao()).update(teacher);
                         tv_teacher_sex.setText("男");
                    }
                })
        .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                         teacher.setGender("2");
                         new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao()).update(teacher);
                         tv_teacher_sex.setText("女");
                    }
                });
		dialog.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on request code. Codes 1 to 3 form the avatar chain, and 1011 to 1017 are
		// editor replies. One DAO is built up front for the cases that save.
		String paramValue;
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		switch (requestCode) {
		// Gallery pick: the chosen image's URI goes straight to the crop step.
		case 1:
			if (data!=null&&data.getData()!=null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// Camera shot: the image was written to logo_small.jpg in external storage through
			// EXTRA_OUTPUT, so that file, not the intent, is handed to the crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			try{
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/logo_small.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}catch(Exception e){
				String ex = "applytoteacher4 startPhotoZoom | ";
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				EjiajiaoUtils.sendErrLog(ex+sw.toString());
				e.printStackTrace();
			}
			break;
		case 3:
			if (data!=null&&!data.equals("")) {
				// Crop result: UpLoadHeaderUtils turns the returned data into the avatar address
				// kept on the profile. This case makes no dao.update call.
				UpLoadHeaderUtils upload = new UpLoadHeaderUtils(new Handler());
				String headUrl = upload.setPicToView(data);
				teacher.setUserlogo_small(headUrl);
				if (teacher!=null&&!TextUtils.isEmpty(teacher.getUserlogo_small())) {
			        imageLoader.displayImage(teacher.getUserlogo_small(), img_teacher_avator, options);
				}
			}
			break;
		case EDIT_TRUE_NAME://真实姓名
			// A cancelled editor leaves the field untouched. Any other result stores the returned
			// value, even "", and then saves the row.
			if (resultCode == RESULT_CANCELED) {
				break;
			}
			paramValue = getParamValue(data);
			teacher.setTrueName(paramValue);
			if (!TextUtils.isEmpty(teacher.getTrueName())&&!teacher.getTrueName().equals("")) {
				tv_truename.setText(teacher.getTrueName());
			}
			dao.update(teacher);
			break;
		case EDIT_NICK_NAME://昵称
			if (resultCode == RESULT_CANCELED) {
				break;
			}
			paramValue = getParamValue(data);
			teacher.setNickname(paramValue);
			if (!TextUtils.isEmpty(teacher.getNickname())&&!teacher.getNickname().equals("")) {
				tv_teacher_nickname.setText(teacher.getNickname());
			}
			dao.update(teacher);
			break;
		// This case, like the phone and gender cases, has no cancel check, so a reply carrying no
		// value stores "".
		case EDIT_BIRTH:
			paramValue = getParamValue(data);
			teacher.setBirthdate(paramValue);
			if (teacher.getBirthdate()!=null) {
				tv_teacher_birth.setText(teacher.getBirthdate());
			}
			dao.update(teacher);
			break;
		case EDIT_PHONE://手机
			paramValue = getParamValue(data);
			teacher.setPhone(paramValue);
			if (!TextUtils.isEmpty(teacher.getPhone())&&!teacher.getPhone().equals("")) {
				tv_teacher_phone.setText(teacher.getPhone());
			}
			dao.update(teacher);
			break;
		case EDIT_EMAIL://邮箱
			if (resultCode == RESULT_CANCELED) {
				break;
			}
			paramValue = getParamValue(data);
			teacher.setEmail(paramValue);
			if (!TextUtils.isEmpty(teacher.getEmail())&&!teacher.getEmail().equals("")) {
				tv_teacher_email.setText(teacher.getEmail());
			}else{
				// An empty reply clears the stored email to "" while the label keeps its previous
				// text.
				teacher.setEmail("");
			}
			dao.update(teacher);
			break;
		case EDIT_SEX://性别
			paramValue = getParamValue(data);
			teacher.setGender(paramValue);
			if (teacher.getGender()!=null) {
				// Same "1"/"2" mapping as initWidgets, except that a non-numeric value clears the
				// label here.
				try{
					if (Integer.valueOf(teacher.getGender())==1) {
						tv_teacher_sex.setText("男");
					}else if (Integer.valueOf(teacher.getGender())==2) {
						tv_teacher_sex.setText("女");
					}
				}catch (NumberFormatException e) {
					tv_teacher_sex.setText("");
					e.printStackTrace();
				}
			}
			dao.update(teacher);
			break;
		case EDIT_ADDRESS://授课地点
			// Reloads the row after the address editor returns and redraws the place with the same
			// concatenation as initWidgets.
			teacher = dao.getTeacherBasic();
			if (teacher!=null) {
				Log.i("apply","teacher getBuilding= " + teacher.getBuilding());
				if (teacher.getBuilding()!=null) {
					tv_teacher_teachplace.setText(teacher.getDistrict()+teacher.getStreet()+teacher.getBuilding());
				}else if(teacher.getStreet()!=null){
					tv_teacher_teachplace.setText(teacher.getDistrict()+teacher.getStreet());
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Never returns null. A missing result intent or a missing "paramValue" extra yields "", and
	 * the callers then store that empty string on the field; a cancelled editor is skipped before.
	 */
	private String getParamValue(Intent data) {
		String paramValue = "";
		if (data == null) {
			paramValue = "";
		} else {
			paramValue = data.getStringExtra("paramValue");
			if (paramValue == null) {
				paramValue = "";
			}
		}
		return paramValue;
	}
	
	/**
	 * 提交老师的基本资料到服务器
	 */
	private void eidtTeacherInfo() {
		// Builds the request from the stored row, not the in-memory copy, which is why every
		// editor saves at once; phone is taken from its label instead.
		TeacherBasicDao dao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		//从数据库读取老师基本资料
		teacher = dao.getTeacherBasic();	
		Log.i("apply","teacher = " + teacher.toString());
		RequestParams params = new RequestParams();
		params.put("act", "edit");
		params.put("session_id", teacher.getSession_id());
		params.put("truename", teacher.getTrueName());
		params.put("email", teacher.getEmail());
		String phone = tv_teacher_phone.getText().toString().trim();//获取手机号
		params.put("phone", phone);
		params.put("nickname", teacher.getNickname());
		params.put("gender", teacher.getGender());
		params.put("birthdate", teacher.getBirthdate());
		// Location fields come from the static Consts values rather than the profile; lat and lng
		// are turned into text before being added.
		params.put("province", Consts.CUR_PROVINCE);
		params.put("city", Consts.CUR_CITY);
		params.put("citycode", Consts.CUR_CITY_CODE);
		params.put("district", Consts.CUR_DISTRICT + "");
		params.put("street", Consts.CUR_STREET + "");
		params.put("streetnumber", Consts.CUR_STREET_NUMBER + "");
		params.put("lat", Consts.CUR_LAT + 0d + "");
		params.put("lng", Consts.CUR_LNG + 0d + "");
		params.put("building", teacher.getBuilding());
		// A retry and a failure both show a centred network-error toast before deferring to the
		// base handler.
		EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_basic_add.php", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onRetry() {
				Log.i("apply","onretry -----");
				Toast toast = Toast.makeText(mContext, "网络异常，请稍后再试。。。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				super.onRetry();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.i("apply","onFailure arg0 = " + arg0);
				Toast toast = Toast.makeText(mContext, "网络异常，请稍后再试。。。", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				super.onFailure(arg0, arg1, arg2, arg3);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse>(){}.getType();
				// Parses the body into EJiaJiaoResponse. A null parse shows nothing; code 1 shows
				// the server detail and posts message 1 to mHandler to open step three; any other
				// code shows the detail after a failure prefix.
				EJiaJiaoResponse eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				if (eJiaJiaoResponse!=null) {
					if (eJiaJiaoResponse.getCode()==1) {
						Toast.makeText(mContext, eJiaJiaoResponse.getDetail(),Toast.LENGTH_LONG).show();
						Log.i("apply"," eJiaJiaoResponse.data = " + eJiaJiaoResponse.getData().toString()
								+ "  detail = " + eJiaJiaoResponse.getDetail());
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}else{
						Toast.makeText(mContext, "资料未提交成功," + eJiaJiaoResponse.getDetail(),Toast.LENGTH_LONG).show();
					}
				}
				
			}
			
			
		});
	}
	
	
	/**
	   * 选择头像：相册或拍照
	   * 
	   * */
	  private void ShowPickDialog() {
	    // Two buttons: 相册 opens the image picker with request 1, and 拍照 opens the camera with
	    // request 2 and the fixed output file that case 2 later reads.
	    new AlertDialog.Builder(this)
	        .setTitle("设置头像...")
	  
	        .setNegativeButton("相册", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            Intent intent = new Intent(Intent.ACTION_PICK, null);
	            intent.setDataAndType(
	                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	            startActivityForResult(intent, 1);
	            
	          }
	        })
	        .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	  dialog.dismiss();
	              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	              intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
	                       "logo_small.jpg")));
	              startActivityForResult(intent, 2);
	          }
	        }).show();
	  }
	  
	  
	  //裁剪图片方法实现
		public void startPhotoZoom(Uri uri) {
			// Asks a crop activity for a square 140 by 140 image returned inline in the result
			// intent (return-data), which arrives as request 3.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 140);
			intent.putExtra("outputY", 140);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
		}
	  

}
