/*
 * Runs one step of a teacher application form. It keeps a single locally stored TeacherTeachinfo
 * record: setContentLayout loads it through TeacherTeachinfoDao, or creates and adds one, and
 * initWidgets shows its non-empty fields. Each row either opens an editor activity for a result,
 * keyed by one of the EDIT_*_FLAG request codes, or shows an ActionSheetDialog. Every change is
 * written back with teachDao.update and shown in the matching TextView. The next button reloads
 * the record, posts its fields plus the `subject` string to the server, and on response code 1
 * sends message 1 to mHandler, which opens ApplyToteacherActivity4.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.bean.TeacherTeachinfo;
import com.zalneren.eshiwuyou.dao.TeacherTeachinfoDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.ActionSheetDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为老师的界面3
 */
public class ApplyToteacherActivity3 extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_teacher_sign; // 个人签名
	private TextView tv_sign;
	/**
	 * Request code for the signature editor; its result is read from the "paramValue" extra in
	 * onActivityResult.
	 */
	private static final int EDIT_SIGN_FLAG = 1021;
	private RelativeLayout rl_teacher_teachertype; // 教师类型
	private TextView tv_teachertype;
	private RelativeLayout rl_teacher_TeachYears; // 教龄
	private TextView tv_TeachYears;
	/**
	 * Request code for the teaching-years editor; the returned text must be all digits, optionally
	 * followed by "年", before it is stored.
	 */
	private static final int EDIT_TEACH_YEAR_FLAG = 1022;
	private RelativeLayout rl_teacher_intro; // 简介
	private TextView tv_intro;
	private static final int EDIT_INTRO_FLAG = 1023;
	private RelativeLayout rl_teacher_TeachPlace; // 授课方式
	private TextView tv_TeachPlace;
	private RelativeLayout rl_teacher_school; // 学校专业
	private TextView tv_school;
	private static final int EDIT_TEACH_PLACE_FLAG = 1024;
	private static final int EDIT_SCHOOL_FLAG = 1025;
	private RelativeLayout rl_teacher_TeachTime; // 授课时间
	private TextView tv_TeachTime;
	/**
	 * Request code for the course-time editor; its result only triggers a reload of the record,
	 * and no extra is read.
	 */
	private static final int EDIT_COURSE_FLAG = 1026;
	private RelativeLayout rl_teacher_TeachSubject; // 授课科目
	private TextView tv_TeachSubject;
	/**
	 * Request code for the subject editor; the "paramValue" extra is copied into the `subject`
	 * field.
	 */
	private static final int EDIT_SUBJECT_FLAG = 1027;
	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	/**
	 * In-memory copy of the stored record. Setters change it, then teachDao.update persists it. It
	 * is replaced from the DAO after subject and course results and again before submitting.
	 */
	private TeacherTeachinfo teach_info;
	/**
	 * Subject JSON text sent as the "subject" parameter. It is set by getSubjects from the record
	 * and by the subject editor result, and stays empty if neither has run.
	 */
	private String subject = "";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_teach_info);
		DatabaseHelper dataBaseHelper = DatabaseHelper.getDatabaseHelper();// 获得数据库操作类
		TeacherTeachinfoDao teachDao = new TeacherTeachinfoDao(
				dataBaseHelper.getTeacherTeachinfoDao());
		teach_info = teachDao.getTeacherTeachinfo();
		// A null result gets a fresh record tagged with the current session id, which is added to
		// the database. After this, initWidgets and onClick can dereference teach_info without
		// checks.
		if (teach_info == null) {
			teach_info = new TeacherTeachinfo();
			teach_info.setSession_id(UserUtils.getInstance().getSessionId());
			teachDao.add(teach_info);
		}
	}

	private TextView tv_toteacher_title;

	@Override
	public void findViewById() {
		// 顶部
		tv_toteacher_title = ((TextView) findViewById(R.id.tv_toteacher_title));
		tv_toteacher_title.setText("填写授课资料");
		btn_toteacher_next = ((Button) findViewById(R.id.btn_toteacher_next));
		btn_toteacher_next.setText("下一步");
		btn_toteacher_next.setOnClickListener(this);
		btn_toteacher_back = ((ImageButton) findViewById(R.id.btn_toteacher_back));
		btn_toteacher_back.setOnClickListener(this);

		rl_teacher_sign = (RelativeLayout) findViewById(R.id.rl_teacher_sign);
		tv_sign = ((TextView) findViewById(R.id.tv_sign));
		rl_teacher_sign.setOnClickListener(this);

		rl_teacher_school = (RelativeLayout) findViewById(R.id.rl_teacher_school);
		tv_school = ((TextView) findViewById(R.id.tv_school));
		rl_teacher_school.setOnClickListener(this);

		rl_teacher_TeachYears = (RelativeLayout) findViewById(R.id.rl_teacher_TeachYears);
		tv_TeachYears = ((TextView) findViewById(R.id.tv_TeachYears));
		rl_teacher_TeachYears.setOnClickListener(this);

		rl_teacher_teachertype = (RelativeLayout) findViewById(R.id.rl_teacher_teachertype);
		tv_teachertype = (TextView) findViewById(R.id.tv_teachertype);
		rl_teacher_teachertype.setOnClickListener(this);

		rl_teacher_TeachPlace = (RelativeLayout) findViewById(R.id.rl_teacher_TeachPlace);
		tv_TeachPlace = ((TextView) findViewById(R.id.tv_TeachPlace));
		// The teaching-place row is hidden and gets no click listener. initWidgets still fills its
		// text view.
		rl_teacher_TeachPlace.setVisibility(View.GONE);

		rl_teacher_TeachSubject = (RelativeLayout) findViewById(R.id.rl_teacher_TeachSubject);
		tv_TeachSubject = ((TextView) findViewById(R.id.tv_TeachSubject));
		// The subject row is hidden like the place row and has no click listener. Its text view is
		// still filled from the stored subject JSON.
		rl_teacher_TeachSubject.setVisibility(View.GONE);

		rl_teacher_TeachTime = (RelativeLayout) findViewById(R.id.rl_teacher_TeachTime);
		tv_TeachTime = ((TextView) findViewById(R.id.tv_TeachTime));
		rl_teacher_TeachTime.setOnClickListener(this);

		rl_teacher_intro = (RelativeLayout) findViewById(R.id.rl_teacher_intro);
		tv_intro = ((TextView) findViewById(R.id.tv_intro));
		rl_teacher_intro.setOnClickListener(this);

	}

	@Override
	public void initWidgets() {
		// Fields are filled only when CheckLogin returns non-null. Empty stored values leave the
		// layout's default text in place.
		if (UserUtils.getInstance().CheckLogin(mContext, true) != null) {// 登录了
			if (!TextUtils.isEmpty(teach_info.getSign())) {
				tv_sign.setText(teach_info.getSign());
			}
			if (!TextUtils.isEmpty(teach_info.getTeachyears())) {
				tv_TeachYears.setText(teach_info.getTeachyears());
			}
			if (!TextUtils.isEmpty(teach_info.getTeachplace())) {
				tv_TeachPlace.setText(teach_info.getTeachplace());
			}
			if (!TextUtils.isEmpty(teach_info.getIntroduction())) {
				tv_intro.setText(teach_info.getIntroduction());
			}
			// The label is school and major joined by a space, e.g. "School" and "Math" give
			// "School Math".
			if (!TextUtils.isEmpty(teach_info.getGraduateschool())) {
				// Only the school is checked; a missing major is shown as nothing after the space.
				tv_school.setText(teach_info.getGraduateschool() + " "
						+ (teach_info.getMajor() == null ? "" : teach_info.getMajor()));
			}
			// 授课科目显示
			if (!TextUtils.isEmpty(teach_info.getSubject())) {
				tv_TeachSubject.setText(getSubjects());
			}
			if (!TextUtils.isEmpty(teach_info.getTeachertype())) {
				tv_teachertype.setText(teach_info.getTeachertype());
			}

		}

	}

	/**
	 * Returns the display name of one subject: the free-text subject_other when the subject is
	 * "其他", otherwise the subject itself.
	 */
	private String getSub(Subject sub) {
		String str;
		if (sub.getSubject().equals("其他")) {
			str = sub.getSubject_other();
		} else {
			str = sub.getSubject();
		}
		return str;
	}

	/**
	 * Builds the subject label from the record's subject JSON and copies that JSON into the
	 * `subject` field. Two input shapes are accepted: an object whose "subject" key holds the
	 * array, or a bare array. Each element needs schoolstage, subject, price and subject_other,
	 * because getString throws on a missing key. Parse errors are caught, so the result may be
	 * empty, or partial with its trailing separator still present.
	 */
	private String getSubjects() {
		List<Subject> subjects = new ArrayList<Subject>();
		String subs = "";
		try {
			if (teach_info.getSubject() != null
					&& !teach_info.getSubject().equals("")) {
				Log.i("teacherMine",
						"teach_info.getSubject()=" + teach_info.getSubject());
				subject = teach_info.getSubject();
				JSONArray jsonArray = new JSONArray();
				try {
					JSONObject jsObject = new JSONObject(teach_info
							.getSubject());
					// If the text is not an object, or has no "subject" array, the catch below
					// parses the whole text as an array. If that fails too, the outer catch
					// returns "".
					jsonArray = jsObject.getJSONArray("subject");
					Log.i("teacherMine", "************+" + jsonArray.toString());
				} catch (Exception e) {
					jsonArray = new JSONArray(teach_info.getSubject());
				}

				for (int i = 0; i < jsonArray.length(); i++) {// 学段、科目、价格
					JSONObject object = jsonArray.getJSONObject(i);
					// Inside the loop, `subject` is this local Subject, not the field.
					Subject subject = new Subject();
					subject.setSchoolstage(object.getString("schoolstage"));
					subject.setSubject(object.getString("subject"));
					subject.setPrice(object.getString("price"));
					subject.setSubject_other(object.getString("subject_other"));
					Log.i("teacherMine", "subject = " + subject.toString());

					// Each entry adds "stage | name , ". For example, 初中/数学 and 高中/其他 with
					// subject_other X give "初中 | 数学 , 高中 | X , ".
					subs += object.getString("schoolstage") + " | "
							+ getSub(subject) + " , ";
					Log.i("teacherMine", "subs = " + subs);
					subjects.add(subject);

				}

			}
			// 去掉最后一个逗号及其后的内容
			if (subs.lastIndexOf(",") > -1) {
				// Cuts at the last comma, so the example becomes "初中 | 数学 , 高中 | X " with a
				// trailing space. A stage or name containing a comma still cannot be cut, because
				// the final separator always comes after it.
				subs = subs.substring(0, subs.lastIndexOf(","));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subs;
	}

	@Override
	public void onClick(View view) {
		// A new Intent per click. Only the cases that start an activity fill it in.
		Intent intent = new Intent();
		switch (view.getId()) {

		// 个人签名
		case R.id.rl_teacher_sign:
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "一句话介绍");
			intent.putExtra("hint", "一句话介绍自己");
			// UpdateTeacherBasicActivity serves signature, teaching years and introduction. title,
			// hint and the current value as "text" tell them apart, and the request code routes
			// the result.
			intent.putExtra("text", teach_info.getSign());
			startActivityForResult(intent, EDIT_SIGN_FLAG);

			break;
		// 学校专业
		case R.id.rl_teacher_school:
			intent.setClass(mContext, EditEducationActivity.class);
			// The current school and major are passed in; the result returns them in "school" and
			// "major" extras.
			intent.putExtra("school", teach_info.getGraduateschool());
			intent.putExtra("major", teach_info.getMajor());
			startActivityForResult(intent, EDIT_SCHOOL_FLAG);

			break;

		// 教龄
		case R.id.rl_teacher_TeachYears:
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "教龄");
			intent.putExtra("hint", "您的教龄");
			intent.putExtra("text", teach_info.getTeachyears());
			startActivityForResult(intent, EDIT_TEACH_YEAR_FLAG);

			break;

		// 授课方式
		case R.id.rl_teacher_TeachPlace:
			setTeacherMode();
			break;
		// 授课科目
		case R.id.rl_teacher_TeachSubject:
			intent.setClass(mContext, EditSubjectActivity.class);
			startActivityForResult(intent, EDIT_SUBJECT_FLAG);
			break;
		// 授课时间----安排
		case R.id.rl_teacher_TeachTime:
			intent.setClass(mContext, EditCourseTableActivity.class);
			startActivityForResult(intent, EDIT_COURSE_FLAG);
			break;
		// 个人简介
		case R.id.rl_teacher_intro:
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "个人简介");
			intent.putExtra("hint", "您的个人简介");
			intent.putExtra("text", teach_info.getIntroduction());
			startActivityForResult(intent, EDIT_INTRO_FLAG);
			break;
		// 教师类型
		case R.id.rl_teacher_teachertype:
			setTeacheType();
			break;
		// 返回
		case R.id.btn_toteacher_back:
			finish();
			break;
		// 下一步
		case R.id.btn_toteacher_next:
			eidtTeacherTeachInfo();

			break;
		default:
			break;
		}
	}

	/**
	 * Offers three teacher types. A choice stores the text on the record, persists it and updates
	 * the label, and the `which` index is ignored. Cancelling, or touching outside, leaves
	 * everything unchanged.
	 */
	private void setTeacheType() {
		final DatabaseHelper dataBaseHelper = DatabaseHelper
				.getDatabaseHelper();// 获得数据库操作类
		final TeacherTeachinfoDao teachDao = new TeacherTeachinfoDao(
				dataBaseHelper.getTeacherTeachinfoDao());
		// The DAO is final so the anonymous listeners below can use it after this method returns.
		new ActionSheetDialog(mContext).builder().setTitle("请选择教师类型")
				.setCanceledOnTouchOutside(true).setCancelable(true)
				.addSheetItem("大学生", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						teach_info.setTeachertype("大学生");
						teachDao.update(teach_info);
						tv_teachertype.setText("大学生");
					}
				}).addSheetItem("专职教师", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						teach_info.setTeachertype("专职教师");
						teachDao.update(teach_info);
						tv_teachertype.setText("专职教师");
					}
				}).addSheetItem("机构教师", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						teach_info.setTeachertype("机构教师");
						teachDao.update(teach_info);
						tv_teachertype.setText("机构教师");
					}
				}).show();
	}

	/**
	 * Same pattern as setTeacheType, with four teaching-place options stored through
	 * setTeachplace.
	 */
	private void setTeacherMode() {
		final DatabaseHelper dataBaseHelper = DatabaseHelper
				.getDatabaseHelper();// 获得数据库操作类
		final TeacherTeachinfoDao teachDao = new TeacherTeachinfoDao(
				dataBaseHelper.getTeacherTeachinfoDao());

		new ActionSheetDialog(mContext).builder().setTitle("请选择授课方式")
				.setCanceledOnTouchOutside(true).setCancelable(true)
				.addSheetItem("不限", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						teach_info.setTeachplace("不限");
						teachDao.update(teach_info);
						tv_TeachPlace.setText("不限");
					}
				}).addSheetItem("老师上门", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						teach_info.setTeachplace("老师上门");
						teachDao.update(teach_info);
						tv_TeachPlace.setText("老师上门");
					}
				}).addSheetItem("学生上门", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						teach_info.setTeachplace("学生上门");
						teachDao.update(teach_info);
						tv_TeachPlace.setText("学生上门");
					}
				}).addSheetItem("公共场合", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						teach_info.setTeachplace("公共场合");
						teachDao.update(teach_info);
						tv_TeachPlace.setText("公共场合");
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent is applied. A null Intent skips all
		// handling.
		if (data != null) {
			DatabaseHelper dataBaseHelper = DatabaseHelper.getDatabaseHelper();// 获得数据库操作类
			TeacherTeachinfoDao teachDao = new TeacherTeachinfoDao(
					dataBaseHelper.getTeacherTeachinfoDao());
			switch (requestCode) {
			// 个人签名
			case EDIT_SIGN_FLAG:
				String sign = data.getStringExtra("paramValue");
				teach_info.setSign(sign);
				teachDao.update(teach_info);
				tv_sign.setText(sign);
				break;
			// 学校专业
			case EDIT_SCHOOL_FLAG:
				String school = data.getStringExtra("school");
				String major = data.getStringExtra("major");

				teach_info.setGraduateschool(school);
				teach_info.setMajor(major);
				teachDao.update(teach_info);

				tv_school.setText(school + " " + major);
				break;
			// 教龄
			case EDIT_TEACH_YEAR_FLAG:
				String teachyears = data.getStringExtra("paramValue");
				// Strips a trailing unit: "5年" becomes "5". Because the check is > 0, a leading
				// "年" is not stripped, and "年5" then fails isNumeric.
				if (teachyears.indexOf("年") > 0) {
					teachyears = teachyears.substring(0,
							teachyears.indexOf("年"));
				}
				// An empty string passes isNumeric and is stored as empty.
				if (!isNumeric(teachyears)) {
					Toast.makeText(mContext, "教龄请输入数字！", Toast.LENGTH_LONG)
							.show();
					// On a non-numeric value nothing is stored and the label keeps its old text.
					return;
				}
				teach_info.setTeachyears(teachyears);
				teachDao.update(teach_info);

				// Stored without the "年" suffix but shown with it, while initWidgets shows the
				// stored value without the suffix.
				tv_TeachYears.setText(teachyears + "年");
				break;
			// 授课科目
			case EDIT_SUBJECT_FLAG:
				subject = data.getStringExtra("paramValue");
				// The record is reread from the DAO before getSubjects runs. getSubjects then
				// overwrites `subject` with the stored JSON whenever that is non-empty, replacing
				// the value taken from the extra.
				teach_info = teachDao.getTeacherTeachinfo();
				if (!TextUtils.isEmpty(teach_info.getSubject())) {
					tv_TeachSubject.setText(getSubjects());
				}
				break;
			// 授课时间
			case EDIT_COURSE_FLAG:
				Toast.makeText(mContext, "授课时间设置成功！", Toast.LENGTH_LONG).show();
				// Only the in-memory record is refreshed here. The day slot values that matter are
				// read again from the DAO in eidtTeacherTeachInfo.
				teach_info = teachDao.getTeacherTeachinfo();
				break;
			// 个人简介
			case EDIT_INTRO_FLAG:
				String intro = data.getStringExtra("paramValue");
				teach_info.setIntroduction(intro);
				teachDao.update(teach_info);

				tv_intro.setText(intro);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * 判断教龄是否是数字
	 */
	public static boolean isNumeric(String str) {
		// Scans from the last character down, returning false at the first non-digit.
		// Character.isDigit also accepts non-ASCII Unicode digits. An empty string skips the loop
		// and returns true.
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread's looper. Message 1
	 * opens the next step and leaves this activity on the back stack.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {// 授课资料提交完成，进入下一步
				Log.i("apply", "teacher_teachInfo handleMessage = ");
				Intent next = new Intent();
				next.setClass(mContext, ApplyToteacherActivity4.class);
				startActivity(next);
			}
		};
	};

	/**
	 * Submits the form. The record is reloaded first, so the values posted are those stored by the
	 * DAO rather than the in-memory copy. The `subject` field, not the record's subject, is sent.
	 */
	private void eidtTeacherTeachInfo() {
		DatabaseHelper dataBaseHelper = DatabaseHelper.getDatabaseHelper();// 获得数据库操作类
		TeacherTeachinfoDao teachDao = new TeacherTeachinfoDao(
				dataBaseHelper.getTeacherTeachinfoDao());
		teach_info = teachDao.getTeacherTeachinfo();
		Log.i("apply", "teach_info = " + teach_info.toString());

		RequestParams params = new RequestParams();
		params.put("act", "edit");
		params.put("session_id", teach_info.getSession_id());
		params.put("teachplace", teach_info.getTeachplace());
		// The + "" turns the value into a string, so a null object becomes the text "null".
		params.put("teachtime", teach_info.getTeachTime() + "");
		params.put("democlass", teach_info.getDemoclass());
		params.put("teachertype", teach_info.getTeachertype());
		params.put("graduateschool", teach_info.getGraduateschool());
		params.put("major", teach_info.getMajor());
		// enrolldate, draduatedate and companyname are always sent empty from this step.
		params.put("enrolldate", "");
		params.put("draduatedate", "");
		params.put("teachyears", teach_info.getTeachyears());
		params.put("sign", teach_info.getSign());
		params.put("introduction", teach_info.getIntroduction());
		params.put("companyname", "");
		params.put("subject", subject);

		// The weekly grid is 21 parameters named day{weekday}_{slot}, with weekdays 1 to 7 and
		// slots 1 to 3, each turned into a string.
		params.put("day1_1", teach_info.getDay1_1() + "");
		params.put("day2_1", teach_info.getDay2_1() + "");
		params.put("day3_1", teach_info.getDay3_1() + "");
		params.put("day4_1", teach_info.getDay4_1() + "");
		params.put("day5_1", teach_info.getDay5_1() + "");
		params.put("day6_1", teach_info.getDay6_1() + "");
		params.put("day7_1", teach_info.getDay7_1() + "");

		params.put("day1_2", teach_info.getDay1_2() + "");
		params.put("day2_2", teach_info.getDay2_2() + "");
		params.put("day3_2", teach_info.getDay3_2() + "");
		params.put("day4_2", teach_info.getDay4_2() + "");
		params.put("day5_2", teach_info.getDay5_2() + "");
		params.put("day6_2", teach_info.getDay6_2() + "");
		params.put("day7_2", teach_info.getDay7_2() + "");

		params.put("day1_3", teach_info.getDay1_3() + "");
		params.put("day2_3", teach_info.getDay2_3() + "");
		params.put("day3_3", teach_info.getDay3_3() + "");
		params.put("day4_3", teach_info.getDay4_3() + "");
		params.put("day5_3", teach_info.getDay5_3() + "");
		params.put("day6_3", teach_info.getDay6_3() + "");
		params.put("day7_3", teach_info.getDay7_3() + "");

		Log.i("apply", "teach_info params = " + params.toString());

		Log.i("ActivityMineInfo", "params = " + params.toString());
		EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_teachinfo_add.php",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onRetry() {
						Log.i("apply", "onretry -----");
						Toast toast = Toast.makeText(mContext,
								"网络异常，请稍后再试。。。", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						super.onRetry();
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] bytes, Throwable arg2) {
						// Any non-success status or transport error shows the same centered
						// network toast.
						Log.i("apply", "onFailure arg0 = " + arg0);
						Toast toast = Toast.makeText(mContext,
								"网络异常，请稍后再试。。。", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						super.onFailure(arg0, headers, bytes, arg2);
					}

					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] bytes) {
						super.onSuccess(arg0, headers, bytes);
						// The response body is mapped onto EJiaJiaoResponse. A null result shows
						// nothing and does not advance.
						Type mType = new TypeToken<EJiaJiaoResponse>() {
						}.getType();
						EJiaJiaoResponse eJiaJiaoResponse = JsonUtils
								.json2bean(bytes, mType);
						if (eJiaJiaoResponse != null) {
							// Code 1 shows the server's detail text, then advances through
							// mHandler. Any other code shows the code and detail and stays on this
							// step.
							if (eJiaJiaoResponse.getCode() == 1) {
								Toast.makeText(mContext,
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
								Log.i("apply", " eJiaJiaoResponse = "
										+ eJiaJiaoResponse.getData()
												.toString()
										+ "  detail = "
										+ eJiaJiaoResponse.getDetail());
								mHandler.sendMessage(mHandler.obtainMessage(1));
							} else {
								Toast.makeText(
										mContext,
										"修改失败！！code="
												+ eJiaJiaoResponse.getCode()
												+ ","
												+ eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});

	}

}
