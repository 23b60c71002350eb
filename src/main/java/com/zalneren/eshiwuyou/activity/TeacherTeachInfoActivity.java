/*
 * Edits a teacher's teaching profile (tagline, school and major, years of teaching, teacher type,
 * subjects, schedule and introduction) against one locally stored TeacherTeachinfo record, then
 * posts it to the server. setContentLayout loads that record or creates and stores one,
 * findViewById binds the rows to onClick, and initWidgets copies the stored values into the rows,
 * so it needs both earlier steps done first. Each row opens an editor activity or an action sheet;
 * the result comes back through onActivityResult or the sheet's listener and is written to the
 * in-memory teach_info, the local database and the row's text. The finish button rereads the
 * record and sends every field, plus the raw subject JSON kept in the subject field, in one
 * asynchronous POST.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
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

/*
 * 编辑教师授课资料：签名、学校、教龄、教师类型、授课时间和个人简介，点击完成后提交到服务器
 */
public class TeacherTeachInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * In-memory copy of the local profile record; every edit changes it and then writes it back
	 * through a TeacherTeachinfoDao update.
	 */
	private TeacherTeachinfo teach_info;
	private TextView tv_toteacher_title;// 定义一个表示标题的view
	private ImageButton btn_toteacher_back;// 返回按钮
	private Button btn_toteacher_next;// 完成按钮
	private RelativeLayout rl_teacher_sign;
	private RelativeLayout rl_teacher_school;
	private RelativeLayout rl_teacher_TeachYears;
	private RelativeLayout rl_teacher_teachertype;
	private RelativeLayout rl_teacher_TeachPlace;
	private RelativeLayout rl_teacher_TeachSubject;
	private RelativeLayout rl_teacher_TeachTime;
	private TextView tv_TeachPlace;
	private TextView tv_teachertype;
	private TextView tv_intro;
	private RelativeLayout rl_teacher_intro;
	private TextView tv_TeachSubject;
	private TextView tv_TeachTime;
	private TextView tv_TeachYears;
	private TextView tv_school;
	private TextView tv_sign;
	/**
	 * Raw subject JSON sent as the subject parameter on submit; it starts empty and is set by
	 * getSubjects or by the subject editor's result.
	 */
	private String subject = "";

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct.
	 */
	private static final int EDIT_SIGN_FLAG = 1021;// 设置一句话介绍标识
	private static final int EDIT_TEACH_YEAR_FLAG = 1022;// 设置教龄标识
	private static final int EDIT_INTRO_FLAG = 1023;// 设置个人简介标识
	private static final int EDIT_TEACH_PLACE_FLAG = 1024;// 设置授课地点标识
	private static final int EDIT_SCHOOL_FLAG = 1025;// 设置学校信息标签
	private static final int EDIT_COURSE_FLAG = 1026;// 编辑教学计划

	private static final int EDIT_SUBJECT_FLAG = 1027;// 编辑科目信息

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_teach_info);
		// When no record exists yet, a new one holding the current session id is added, so the
		// later methods can use teach_info without a null check.
		TeacherTeachinfoDao mTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		teach_info = mTeachinfoDao.getTeacherTeachinfo();
		if (null == teach_info) {
			System.out.println("..............");
			teach_info = new TeacherTeachinfo();
			teach_info.setSession_id(UserUtils.getInstance().getSessionId());
			mTeachinfoDao.add(teach_info);
		}
	}

	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("授课资料");
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		rl_teacher_sign = (RelativeLayout) findViewById(R.id.rl_teacher_sign);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		rl_teacher_sign.setOnClickListener(this);
		rl_teacher_school = (RelativeLayout) findViewById(R.id.rl_teacher_school);
		tv_school = (TextView) findViewById(R.id.tv_school);
		rl_teacher_school.setOnClickListener(this);
		rl_teacher_TeachYears = (RelativeLayout) findViewById(R.id.rl_teacher_TeachYears);
		tv_TeachYears = (TextView) findViewById(R.id.tv_TeachYears);
		rl_teacher_TeachYears.setOnClickListener(this);
		rl_teacher_teachertype = (RelativeLayout) findViewById(R.id.rl_teacher_teachertype);
		tv_teachertype = (TextView) findViewById(R.id.tv_teachertype);
		rl_teacher_teachertype.setOnClickListener(this);
		rl_teacher_TeachPlace = (RelativeLayout) findViewById(R.id.rl_teacher_TeachPlace);
		tv_TeachPlace = (TextView) findViewById(R.id.tv_TeachPlace);
		// The teaching-place row is hidden and gets no click listener here, yet a stored place is
		// still written into its text and sent on submit.
		rl_teacher_TeachPlace.setVisibility(View.GONE);
		rl_teacher_TeachSubject = (RelativeLayout) findViewById(R.id.rl_teacher_TeachSubject);
		tv_TeachSubject = (TextView) findViewById(R.id.tv_TeachSubject);
		rl_teacher_TeachSubject.setOnClickListener(this);
		rl_teacher_TeachTime = (RelativeLayout) findViewById(R.id.rl_teacher_TeachTime);
		tv_TeachTime = (TextView) findViewById(R.id.tv_TeachTime);
		rl_teacher_TeachTime.setOnClickListener(this);
		rl_teacher_intro = (RelativeLayout) findViewById(R.id.rl_teacher_intro);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		rl_teacher_intro.setOnClickListener(this);

	}

	@Override
	public void initWidgets() {
		// A row's text is set only when its stored value is non-empty, so empty fields keep
		// whatever the layout shows.
		if (null != teach_info) {
			System.out.println("---------" + teach_info.toString());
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
			if (!TextUtils.isEmpty(teach_info.getGraduateschool())) {
				// Only the school is checked. The major is appended when it is set.
				tv_school.setText(teach_info.getGraduateschool() + " "
						+ (TextUtils.isEmpty(teach_info.getMajor()) ? "" : teach_info.getMajor()));
			}
			if (!TextUtils.isEmpty(teach_info.getSubject())) {
				// The subject row shows a readable summary built from the stored JSON rather than
				// the JSON itself.
				tv_TeachSubject.setText(getSubjects());
			}
			if (!TextUtils.isEmpty(teach_info.getTeachertype())) {
				tv_teachertype.setText(teach_info.getTeachertype());
			}

		}
	}

	private String getSub(Subject sub) {
		String strSub;
		// An entry whose subject is "其他" shows its free-text subject_other value instead.
		if (sub.getSubject().equals("其他")) {
			strSub = sub.getSubject_other();
		} else {
			strSub = sub.getSubject();
		}
		return strSub;
	}

	/**
	 * Parses the stored subject JSON into one "stage | subject" item per entry, joined by " , ". A
	 * JSON error in the outer parse or in any entry is caught and logged, so the method then
	 * returns "" or the partial text built so far.
	 */
	private String getSubjects() {
		List<Subject> subList = new ArrayList<Subject>();
		JSONArray jsonArr;
		String subStr = "";
		try {
			if (teach_info.getSubject() != null
					&& !teach_info.getSubject().equals("")) {
				// Keeps the raw JSON in the subject field so that submitting sends the stored
				// subject list.
				subject = teach_info.getSubject();
				Log.i("teacherMine", "teach_info.getSubject()="
						+ teach_info.getSubject());
				jsonArr = new JSONArray();
				try {
					// Two shapes are accepted: an object whose "subject" key holds the array, or a
					// bare array handled by the fallback below.
					JSONObject jsonObject = new JSONObject(
							teach_info.getSubject());
					jsonArr = jsonObject.getJSONArray("subject");
					Log.i("teacherMine", "************+" + jsonArr.toString());
				} catch (Exception e) {
					// If this fallback parse also fails, its JSONException goes to the outer catch
					// and the method returns an empty string.
					jsonArr = new JSONArray(teach_info.getSubject());
				}

				for (int i = 0; i < jsonArr.length(); i++) {
					// Every entry must have schoolstage, subject, price and subject_other keys;
					// getString throws on a missing key, which ends the loop early.
					JSONObject obj_json = jsonArr.getJSONObject(i);
					Subject sub = new Subject();
					sub.setSchoolstage(obj_json.getString("schoolstage"));
					sub.setSubject(obj_json.getString("subject"));
					sub.setPrice(obj_json.getString("price"));
					sub.setSubject_other(obj_json.getString("subject_other"));
					Log.i("teacherMine", "subject = " + sub.toString());
					subStr += obj_json.getString("schoolstage") + " | "
							+ getSub(sub) + " , ";
					Log.i("teacherMine", "subs = " + subStr);
					subList.add(sub);
				}
			}
			// Cuts the text at the last comma to drop the trailing separator. Two entries give "小学
			// | 数学 , 初中 | 英语 , ", which becomes "小学 | 数学 , 初中 | 英语 " with one space left at the
			// end.
			if (subStr.lastIndexOf(",") > -1) {
				subStr = subStr.substring(0, subStr.lastIndexOf(","));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return subStr;

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 一句话介绍
		case R.id.rl_teacher_sign:
			intent = new Intent();
			// UpdateTeacherBasicActivity gets the title, hint and current text, and returns the
			// edited value in the "paramValue" extra.
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "一句话介绍");// 标题文字
			intent.putExtra("hint", "一句话介绍自己");// 文本框提示
			intent.putExtra("text", teach_info.getSign());
			startActivityForResult(intent, EDIT_SIGN_FLAG);
			break;

		// 设置教龄
		case R.id.rl_teacher_TeachYears:
			intent = new Intent();
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "教龄");// 标题文字
			intent.putExtra("hint", "您的教龄");// 文本框提示
			intent.putExtra("text", teach_info.getTeachyears());
			startActivityForResult(intent, EDIT_TEACH_YEAR_FLAG);
			break;

		// 设置教师类型
		case R.id.rl_teacher_teachertype:
			setTeacheType();
			break;
		// 设置个人简介
		case R.id.rl_teacher_intro:
			intent = new Intent();
			intent.putExtra("text", teach_info.getIntroduction());
			intent.setClass(mContext, UpdateTeacherBasicActivity.class);
			intent.putExtra("title", "个人简介");// 标题文字
			intent.putExtra("hint", "您的个人简介");// 文本框提示
			startActivityForResult(intent, EDIT_INTRO_FLAG);
			break;
		// 设置执教地点
		case R.id.rl_teacher_TeachPlace:
			setTeacherMode();
			break;

		// 设置编辑授课科目
		case R.id.rl_teacher_TeachSubject:
			intent = new Intent();
			// The subject and schedule editors get no extras; onActivityResult rereads the local
			// record after they return.
			intent.setClass(mContext, EditSubjectActivity.class);
			startActivityForResult(intent, EDIT_SUBJECT_FLAG);
			break;

		// 设置编辑授课时间
		case R.id.rl_teacher_TeachTime:
			intent = new Intent();
			intent.setClass(mContext, EditCourseTableActivity.class);
			startActivityForResult(intent, EDIT_COURSE_FLAG);
			break;
		// 点击学校信息修改
		case R.id.rl_teacher_school:
			intent = new Intent();
			intent.putExtra("school", teach_info.getGraduateschool());
			intent.putExtra("major", teach_info.getMajor());
			// EditEducationActivity gets the current school and major and returns them under the
			// same extra keys.
			intent.setClass(mContext, EditEducationActivity.class);
			startActivityForResult(intent, EDIT_SCHOOL_FLAG);
			break;
		// 返回上一层
		case R.id.btn_toteacher_back:
			finish();
			break;
		// 点击完成按钮，提交信息之后退出
		case R.id.btn_toteacher_next:
			// The POST is asynchronous, so finish runs before the server answers; the response
			// handler only shows toasts.
			eidtTeacherTeachInfo();
			finish();
			break;
		default:
			break;
		}
	}

	// 设置教师类型
	private void setTeacheType() {
		final TeacherTeachinfoDao mTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		// The label chosen from this list is itself stored and sent as teachertype, so changing
		// the text changes the value sent to the server.
		final String[] mTeacherMode = { "大学生", "专职教师", "机构教师" };
		new ActionSheetDialog(mContext).builder()
				.setTitle("请选择教师类型").setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.addSheetItem(mTeacherMode[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachertype(mTeacherMode[0]);
								mTeachinfoDao.update(teach_info);
								tv_teachertype.setText(mTeacherMode[0]);
							}
						}).addSheetItem(mTeacherMode[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachertype(mTeacherMode[1]);
								mTeachinfoDao.update(teach_info);
								tv_teachertype.setText(mTeacherMode[1]);
							}
						}).addSheetItem(mTeacherMode[2], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachertype(mTeacherMode[2]);
								mTeachinfoDao.update(teach_info);
								tv_teachertype.setText(mTeacherMode[2]);
							}
						}).show();
	}

	// 设置授课方式
	private void setTeacherMode() {
		final TeacherTeachinfoDao mTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		// Same pattern as setTeacheType: the chosen label is stored as teachplace, written to the
		// database and shown in the hidden place row.
		final String[] mTeacherMode = { "不限", "老师上门", "学生上门", "公共场合" };
		new ActionSheetDialog(mContext).builder()
				.setTitle("请选择授课方式").setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.addSheetItem(mTeacherMode[0], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachplace(mTeacherMode[0]);
								mTeachinfoDao.update(teach_info);
								tv_TeachPlace.setText(mTeacherMode[0]);
							}
						}).addSheetItem(mTeacherMode[1], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachplace(mTeacherMode[1]);
								mTeachinfoDao.update(teach_info);
								tv_TeachPlace.setText(mTeacherMode[1]);
							}
						}).addSheetItem(mTeacherMode[2], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachplace(mTeacherMode[2]);
								mTeachinfoDao.update(teach_info);
								tv_TeachPlace.setText(mTeacherMode[2]);
							}
						}).addSheetItem(mTeacherMode[3], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								teach_info.setTeachplace(mTeacherMode[3]);
								mTeachinfoDao.update(teach_info);
								tv_TeachPlace.setText(mTeacherMode[3]);
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored whatever the resultCode, so closing an editor
		// without returning data changes nothing.
		if (data != null) {
			TeacherTeachinfoDao mTeachinfoDao = new TeacherTeachinfoDao(
					DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
			String paramValue;
			String school;
			String major;
			switch (requestCode) {
			case EDIT_SIGN_FLAG:
				paramValue = data.getStringExtra("paramValue");
				teach_info.setSign(paramValue);
				mTeachinfoDao.update(teach_info);
				tv_sign.setText(paramValue);
				break;
			case EDIT_TEACH_YEAR_FLAG:
				paramValue = data.getStringExtra("paramValue");
				teach_info.setTeachyears(paramValue);
				mTeachinfoDao.update(teach_info);
				tv_TeachYears.setText(paramValue);
				break;
			case EDIT_INTRO_FLAG:
				paramValue = data.getStringExtra("paramValue");
				teach_info.setIntroduction(paramValue);
				mTeachinfoDao.update(teach_info);
				tv_intro.setText(paramValue);
				break;
			// The course table stored the schedule; the record is reread so later edits here keep it.
			case EDIT_COURSE_FLAG:
				// 课程表编辑返回后提示用户设置成功
				Toast.makeText(mContext, "授课时间设置成功！", Toast.LENGTH_LONG).show();
				teach_info = mTeachinfoDao.getTeacherTeachinfo();
				break;
			case EDIT_SUBJECT_FLAG:
				// The subject editor saves to the database, so the record is reloaded; a null
				// lookup keeps the current in-memory copy.
				TeacherTeachinfo teach_infos = mTeachinfoDao
						.getTeacherTeachinfo();
				if (teach_infos != null) {
					teach_info = teach_infos;
				}
				// The returned value is only a fallback: when the reloaded record has subjects,
				// getSubjects replaces subject with the stored JSON.
				subject = data.getStringExtra("paramValue");
				Log.i("teacherMine", "subject=" + subject + ",teachersub = "
						+ teach_info.getSubject());
				if (!TextUtils.isEmpty(teach_info.getSubject())) {
					tv_TeachSubject.setText(getSubjects());
				}
				break;
			case EDIT_SCHOOL_FLAG:
				school = data.getStringExtra("school");
				major = data.getStringExtra("major");
				teach_info.setGraduateschool(school);
				teach_info.setMajor(major);
				mTeachinfoDao.update(teach_info);
				// Unlike initWidgets, this does not check the major for emptiness before joining
				// it to the school with a space.
				tv_school.setText(school + " " + major);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 向服务器提交教师授课信息
	 */
	private void eidtTeacherTeachInfo() {
		TeacherTeachinfoDao mTeachinfoDao = new TeacherTeachinfoDao(
				DatabaseHelper.getDatabaseHelper().getTeacherTeachinfoDao());
		// Rereads the record so that values saved by the subject and schedule editors are included
		// in the request.
		teach_info = mTeachinfoDao.getTeacherTeachinfo();
		RequestParams params = new RequestParams();
		params.put("act", "edit");
		// The session id comes from the record, set when setContentLayout created it.
		params.put("session_id", teach_info.getSession_id());
		params.put("teachplace", teach_info.getTeachplace());
		params.put("teachtime", teach_info.getTeachTime() + "");
		params.put("democlass", teach_info.getDemoclass());
		params.put("teachertype", teach_info.getTeachertype());
		params.put("graduateschool", teach_info.getGraduateschool());
		params.put("major", teach_info.getMajor());
		// Enrollment date, graduation date and company name are always sent as empty strings.
		params.put("enrolldate", "");
		params.put("draduatedate", "");
		params.put("teachyears", teach_info.getTeachyears());
		params.put("sign", teach_info.getSign());
		params.put("introduction", teach_info.getIntroduction());
		params.put("companyname", "");
		// The schedule is sent as 21 parameters named dayD_S, where D runs from 1 to 7 and S from
		// 1 to 3; appending "" turns each value into a string.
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
		// Sends the subject field rather than the record's own subject value; see getSubjects and
		// onActivityResult for how it is set.
		params.put("subject", subject);
		Log.i("teacherMine", "params = " + params.toString());
		EJiaJiaoHttpClient.httpPost("/i/teacher/teacher_teachinfo_add.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onRetry() {
						super.onRetry();
						Toast toast = Toast.makeText(mContext,
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast toast = Toast.makeText(mContext,
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// A TypeToken keeps the generic type EJiaJiaoResponse<TeacherTeachinfo[]>
						// at runtime so JsonUtils can map the nested array.
						Type type = new TypeToken<EJiaJiaoResponse<TeacherTeachinfo[]>>() {
						}.getType();
						EJiaJiaoResponse<TeacherTeachinfo[]> result = JsonUtils
								.json2bean(responseBody, type);
						// If the body cannot be parsed into a response, nothing is shown.
						if (null != result) {
							// Code 1 means success and its detail text is shown; any other code is
							// shown together with its detail as a failure.
							if (result.getCode() == 1) {
								Toast.makeText(mContext, result.getDetail(),
										Toast.LENGTH_LONG).show();
								TeacherTeachinfo[] data = result.getData();
								// The returned profile array is only logged; the local record is
								// not updated from it.
								if (data != null && data.length > 0) {
									Log.i("teachMine", "data=" + data[0].toString());
								}
							} else {
								Toast.makeText(
										mContext,
										"修改失败！！code=" + result.getCode() + ","
												+ result.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}

				});
	}

}
