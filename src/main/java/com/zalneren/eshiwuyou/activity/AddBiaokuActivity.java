/*
 * An Android screen for composing a teacher request and posting it to the server. The subject
 * comes from a two-level popup (school stage, then subject). Course type, teaching place and
 * teacher gender come from action sheets, the district from a second popup, and the start date
 * from a date picker; each choice is held in a field. findViewById must run before initWidgets,
 * since initWidgets writes to tv_title and the buttons. On the confirm button, checkValue gates
 * addBiaoku, which posts everything and, when the server answers code 1, sets RESULT_OK and
 * finishes.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.CityDistrictAdapter;
import com.zalneren.eshiwuyou.adapter.SubjectListAdapter;
import com.zalneren.eshiwuyou.bean.District;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.dao.DistrictDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.ActionSheetDialog;
import com.zalneren.eshiwuyou.view.ActionSheetDialog.OnSheetItemClickListener;
import com.zalneren.eshiwuyou.view.ActionSheetDialog.SheetItemColor;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

public class AddBiaokuActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request id passed to showDialog; onCreateDialog maps it back to the date picker built in
	 * onClick.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int SHOW_DATE = 20;
	/**
	 * Start date parts, all 0 until a date is set; mMonth is stored 1-based, so display and upload
	 * need no further adjustment.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private DatePickerDialog dialog;
	/**
	 * Teacher gender code sent to the server: 1 and 2 from the first two sheet items, 0 for the
	 * third item and also the value if nothing is picked.
	 */
	private int gender;
	private ProgressDialog progressDialog;
	/**
	 * Holds the exact label picked in setTeachPlace; checkValue rejects null or empty, and
	 * addBiaoku sends it unchanged.
	 */
	private String teachplace;
	private ImageButton btn_back;
	private Button btn_toteacher_next;
	private Button btn_selectsub;
	private PopupWindow subPop;
	private PopupWindow districtPop;
	private EditText et_sub;
	private EditText et_price;
	private TextView tv_subject;
	private TextView tv_title;
	private TextView tv_gender;
	private TextView tv_teachplace;
	private TextView tv_coursetype;
	private TextView tv_teachtime;
	private TextView tv_address;
	private EditText et_title;
	private EditText et_remark;
	private EditText et_teacherIdentity;
	private RelativeLayout rl_coursetype;
	private RelativeLayout rl_teachplace;
	private RelativeLayout rl_address;
	private RelativeLayout rl_gender;
	private RelativeLayout rl_teachtime;
	/**
	 * Built at field initialisation, so the database helper must be available before this activity
	 * is constructed; used for both stage and subject lists.
	 */
	private SubjectDao subjectDao = new SubjectDao(DatabaseHelper
			.getDatabaseHelper().getSubjectDao());
	/**
	 * The first adapter lists school stages, the second the subjects of the stage last tapped in
	 * the first list.
	 */
	private SubjectListAdapter subjectListAdapter1;
	private SubjectListAdapter subjectListAdapter2;
	CityDistrictAdapter districtAdapter2;
	private LinearLayout ll_popbg;
	private LinearLayout ll_dispopbg;
	private String coursetype;
	/**
	 * Stage name read from the first list, used as the key for getSubgectsByStageName.
	 */
	private String cur_Schoolstage;
	/**
	 * Empty by default; checkValue fills only one of these two, chosen by which subject view is
	 * visible, and both are always sent.
	 */
	private String subjectname = "";
	private String subjectother = "";
	/**
	 * Last item tapped in the second list; addBiaoku reads its school stage, so it must be
	 * non-null by then, and only that list's click assigns it.
	 */
	private Subject subject;
	private int screenHeight;
	/**
	 * District name chosen in the district popup; required by checkValue.
	 */
	private String address;
	private String session_id;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// The picker reports a 0-based month, so adding 1 turns index 0 into month 1 before
		// display and upload.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
		}

	};

	@Override
	public void setContentLayout() {
		// Also caches the session id, although addBiaoku reads it again from UserUtils when
		// posting.
		setContentView(R.layout.activity_add_biaoku);
		session_id = UserUtils.getInstance().getSessionId();
	}

	@Override
	public void findViewById() {
		// Binds the views and makes this activity the click handler for the header buttons and
		// each selection row; the popup backgrounds are registered later in the init*Pop methods.
		btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_back.setOnClickListener(this);
		btn_toteacher_next.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
		btn_selectsub = (Button) findViewById(R.id.btn_selectsub);
		et_sub = (EditText) findViewById(R.id.et_sub);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		btn_selectsub.setOnClickListener(this);

		rl_coursetype = (RelativeLayout) findViewById(R.id.rl_coursetype);
		tv_coursetype = (TextView) findViewById(R.id.tv_coursetype);

		rl_teachplace = (RelativeLayout) findViewById(R.id.rl_teachplace);
		tv_teachplace = (TextView) findViewById(R.id.tv_teachplace);

		rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		tv_gender = (TextView) findViewById(R.id.tv_gender);

		rl_teachtime = (RelativeLayout) findViewById(R.id.rl_teachtime);
		tv_teachtime = (TextView) findViewById(R.id.tv_teachtime);

		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);

		et_teacherIdentity = (EditText) findViewById(R.id.et_teacherIdentity);

		et_price = (EditText) findViewById(R.id.et_price);
		et_title = (EditText) findViewById(R.id.et_title);
		et_remark = (EditText) findViewById(R.id.et_remark);

		rl_coursetype.setOnClickListener(this);
		rl_teachplace.setOnClickListener(this);
		rl_teachtime.setOnClickListener(this);
		rl_gender.setOnClickListener(this);
		rl_address.setOnClickListener(this);

	}

	@Override
	public void initWidgets() throws Exception {
		tv_title.setText("添加标库");
		btn_toteacher_next.setText("完成");

		// Shown from onStart and dismissed from onFinish or onFailure of the upload; cancelable so
		// the user can hide it while the request runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		// Both popups are built once here and reused; later clicks only show or dismiss them.
		initSubjectPop();
		initDistrictPop();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_selectsub:// 带出ListView
			if (subPop.isShowing()) {
				subPop.dismiss();
			} else {
				// The popup fills the screen; it is anchored under the title with a -100 vertical
				// offset.
				subPop.showAsDropDown(tv_title, 0, -100);
			}
			break;
		case R.id.rl_coursetype:// dialog
			setCourseType();
			break;

		case R.id.rl_teachplace:// dialog
			setTeachPlace();
			break;
		case R.id.rl_address:
			setAddress();
			break;
		case R.id.rl_gender:// dialog
			setGender();
			break;

		case R.id.rl_teachtime:// 系统日期控件
			// get the current date
			final Calendar c = Calendar.getInstance();
			// Calendar.MONTH is 0-based, which is what DatePickerDialog expects as its initial
			// month. Today only opens the picker; the stored date changes when a date is set.
			// launch the dialog
			dialog = new DatePickerDialog(this, mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			// Setting the minimum to the current moment stops dates before today from being
			// chosen.
			DatePicker dp = dialog.getDatePicker();
			dp.setMinDate(c.getTime().getTime());
			// Routes through onCreateDialog, which returns the dialog field created just above.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_toteacher_back:
			finish();
			break;
		case R.id.btn_toteacher_next:
			if (checkValue()) {
				addBiaoku();
			}
			break;
		// Tapping the translucent background around a popup's list closes that popup.
		case R.id.ll_dispopbg:
			if (districtPop.isShowing()) {
				districtPop.dismiss();
			}
			break;
		case R.id.ll_popbg:
			if (subPop.isShowing()) {
				subPop.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order (subject, course type, teaching place, district, price); the
	 * first failure shows a toast and returns false. Title, remark, date and gender are not
	 * checked.
	 */
	private boolean checkValue() {
		boolean success = false;

		// A hidden subject label means the free-text field is showing; the trimmed text may be at
		// most 10 characters, so 11 fails.
		if (tv_subject.getVisibility() == View.GONE) {// 自定义的科目
			subjectother = et_sub.getText().toString().trim();
			if (subjectother.length() > 10) {
				Toast.makeText(this, "其他科目长度不能超过10个字符", Toast.LENGTH_SHORT)
						.show();
				return success;
			}
		} else {
			// The placeholder label set when the leading stage is chosen counts as no subject.
			subjectname = tv_subject.getText().toString().trim();
			if (subjectname == null || subjectname.isEmpty()
					|| subjectname.equals("请选择科目")) {
				Toast.makeText(this, "科目不能为空", Toast.LENGTH_SHORT).show();
				return success;
			}
		}

		if (coursetype == null || coursetype.isEmpty()) {
			Toast.makeText(this, "授课方式不能为空", Toast.LENGTH_SHORT).show();
			return success;
		}

		if (teachplace == null || teachplace.isEmpty()) {
			Toast.makeText(this, "上课方式不能为空", Toast.LENGTH_SHORT).show();
			return success;
		}

		if (address == null || address.isEmpty()) {
			Toast.makeText(this, "区域不能为空", Toast.LENGTH_SHORT).show();
			return success;
		}

		if (et_price.getText().toString().trim() == null
				|| et_price.getText().toString().trim().isEmpty()) {
			Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
			return success;
		}
		success = true;
		return success;
	}

	private void addBiaoku() {
		// Same unpadded format as updateDisplay, for example year-3-5;
		// StringUtils.string2Timestamp turns it into a number for the startdate parameter.
		String sdate = mYear + "-" + mMonth + "-" + mDay;
		long startdate = StringUtils.string2Timestamp(sdate);
		// Default to "0" if reading the current coordinates throws.
		String lat = "0";
		String lng = "0";
		try {
			lat = String.valueOf(Consts.CUR_LAT);
			lng = String.valueOf(Consts.CUR_LNG);
		} catch (Exception e) {

		}
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("act", "new");
		params.put("gender", gender + "");
		// Dereferences subject, which holds whatever was last tapped in the second list, even if
		// the stage was changed afterwards.
		params.put("schoolstage", subject.getSchoolstage());
		params.put("subject", subjectname);
		params.put("subject_other", subjectother);
		params.put("teachplace", teachplace);
		params.put("coursetype", coursetype);
		params.put("startdate", startdate + "");
		params.put("price", et_price.getText().toString().trim());
		params.put("content", et_remark.getText().toString().trim());
		params.put("title", et_title.getText().toString().trim());
		// Location fields other than address come from the Consts globals, not from this form;
		// address is the district picked here.
		params.put("province", Consts.CUR_PROVINCE);
		params.put("city", Consts.CUR_CITY);
		params.put("cityCode", Consts.CUR_CITY_CODE);
		params.put("district", Consts.CUR_DISTRICT);
		params.put("street", Consts.CUR_STREET);
		params.put("address", address);
		params.put("streetNumber", Consts.CUR_STREET_NUMBER);
		params.put("lat", lat);
		params.put("lng", lng);

		Log.i("MainTeacherHistoryFragment", "params = " + params.toString());
		// The handler's callbacks keep the progress dialog in step with the request and decide
		// whether the screen closes.
		EJiaJiaoHttpClient.httpPost("/i/demand_add.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Dismisses the dialog here as well as in onFinish; the isShowing checks
						// make the second dismiss harmless.
						Toast.makeText(mContext, "保存失败，服务器错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						// Parses the body into the generic response wrapper; if parsing yields
						// null, nothing is shown and the screen stays open.
						Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
						}.getType();
						EJiaJiaoResponse eJiaJiaoResponse = JsonUtils.json2bean(
								responseBody, type);

						System.err.println("-----ContactHistory onSuccess-----"
								+ responseBody.toString());
						if (eJiaJiaoResponse != null) {
							// Code 1 means success; the caller gets RESULT_OK with an empty
							// intent. Any other code shows the server's detail text.
							if (eJiaJiaoResponse.getCode() == 1) {
								Toast.makeText(mContext, "保存成功！",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(mContext,
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_SHORT).show();
							}

						}
					}
				});

	}

	/**
	 * Toggles the district popup the same way the subject popup is toggled.
	 */
	private void setAddress() {

		if (districtPop.isShowing()) {
			districtPop.dismiss();
		} else {
			districtPop.showAsDropDown(tv_title, 0, -100);
		}

	}

	/**
	 * Loads every district once from DistrictDao; a tap stores its bdDisName as the address,
	 * highlights the row and closes the popup.
	 */
	private void initDistrictPop() {

		View districtView = getLayoutInflater().inflate(
				R.layout.view_district_pop, null);
		districtPop = new PopupWindow(districtView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		districtPop
				.setBackgroundDrawable(getResources().getDrawable(
						R.color.pop_trans));
		districtPop.setFocusable(true);
		districtPop.setOutsideTouchable(true);
		ll_dispopbg = (LinearLayout) districtView
				.findViewById(R.id.ll_dispopbg);
		ll_dispopbg.setOnClickListener(this);
		ListView listView2 = (ListView) districtView.findViewById(R.id.lv);

		districtAdapter2 = new CityDistrictAdapter(mContext);
		listView2.setAdapter(districtAdapter2);
		districtAdapter2.setIsSub(true);

		DistrictDao districtDao = new DistrictDao(DatabaseHelper
				.getDatabaseHelper().getDistrictDao());
		List<District> districts = districtDao.getAll();
		districtAdapter2.updateData(districts);

		listView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				District district = districtAdapter2
						.getDistricts().get(position);

				tv_address.setText(district.getBdDisName());
				address = district.getBdDisName();

				districtAdapter2.setSelectItem(position);
				// Forces the rows to redraw so the new highlight appears.
				districtAdapter2.notifyDataSetInvalidated();
				districtPop.dismiss();

			}
		});

		districtPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Each of the four items writes the same string to the label and to teachplace, so the
	 * uploaded value equals the visible text.
	 */
	private void setTeachPlace() {

		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选择上课方式")
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.addSheetItem("老师上门", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_teachplace.setText("老师上门");
								teachplace = "老师上门";
							}
						})
				.addSheetItem("学生上门", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_teachplace.setText("学生上门");
								teachplace = "学生上门";
							}
						})
				.addSheetItem("协商地址", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_teachplace.setText("协商地址");
								teachplace = "协商地址";
							}
						})
				.addSheetItem("远程教育", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_teachplace.setText("远程教育");
								teachplace = "远程教育";
							}
						}).show();

	}

	/**
	 * Four class-size options; as with teaching place, the displayed label is the value sent as
	 * coursetype.
	 */
	private void setCourseType() {

		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选择授课方式")
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.addSheetItem("一对一", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_coursetype.setText("一对一");
								coursetype = "一对一";
							}
						})
				.addSheetItem("小班(2-4)", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_coursetype.setText("小班(2-4)");
								coursetype = "小班(2-4)";
							}
						})
				.addSheetItem("中班(5-10)", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_coursetype.setText("中班(5-10)");
								coursetype = "中班(5-10)";
							}
						})
				.addSheetItem("大班(11-20)", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_coursetype.setText("大班(11-20)");
								coursetype = "大班(11-20)";
							}
						}).show();
	}

	/**
	 * Maps the three options to gender codes 1, 2 and 0.
	 */
	private void setGender() {

		new ActionSheetDialog(mContext)
				.builder()
				.setTitle("请选择老师性别")
				.setCanceledOnTouchOutside(true)
				.setCancelable(true)
				.addSheetItem("男", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_gender.setText("男");
								gender = 1;
							}
						})
				.addSheetItem("女", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_gender.setText("女");
								gender = 2;
							}
						})
				.addSheetItem("不限", SheetItemColor.Blue,
						new OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								tv_gender.setText("不限");
								gender = 0;
							}
						}).show();
	}

	/**
	 * The left list shows stages from getSchoolStageData; the right list starts empty and is
	 * filled each time a stage is tapped.
	 */
	private void initSubjectPop() {
		View subView = getLayoutInflater().inflate(R.layout.view_subject_pop,
				null);
		subPop = new PopupWindow(subView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		subPop.setBackgroundDrawable(getResources().getDrawable(
				R.color.pop_trans));
		subPop.setFocusable(true);
		subPop.setOutsideTouchable(true);
		ll_popbg = (LinearLayout) subView.findViewById(R.id.ll_popbg);
		ll_popbg.setOnClickListener(this);
		ListView listView1 = (ListView) subView.findViewById(R.id.lv_sub1);
		ListView listView2 = (ListView) subView.findViewById(R.id.lv_sub2);

		subjectListAdapter1 = new SubjectListAdapter(this);
		subjectListAdapter1.updateData(getSchoolStageData());
		listView1.setAdapter(subjectListAdapter1);
		listView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		subjectListAdapter1.setIsSub(false);

		subjectListAdapter2 = new SubjectListAdapter(this);
		listView2.setAdapter(subjectListAdapter2);
		subjectListAdapter2.setIsSub(true);

		listView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getSchoolStageData stores the stage name in the subject field, so getSubject
				// here returns a stage name.
				Subject subject = subjectListAdapter1.getSubject().get(position);

				cur_Schoolstage = subject.getSubject();

				subjectListAdapter1.setSelectItem(position);
				subjectListAdapter1.notifyDataSetInvalidated();
				view.setPressed(true);
				// When this test holds, the subject label returns to its placeholder, the price is
				// cleared, the popup closes and the stage key becomes empty before the lookup
				// below.
				if (cur_Schoolstage == "无") {

					tv_subject.setText("请选择科目");
					et_price.setText("");
					subPop.dismiss();
					cur_Schoolstage = "";
				}

				// The right list's contents are replaced, so its old highlight index is cleared.
				subjectListAdapter2.setSelectItem(-1);

				List<Subject> subjects = subjectDao
						.getSubgectsByStageName(cur_Schoolstage);

				// move the "其他" entry, if any, to the end of the list
				Subject other = null;

				// The loop stops at the first match, so only one such entry is moved; the DAO's
				// list must accept remove and add.
				for (Subject st : subjects) {
					Log.i("subjectlist", "subject = === = = "
							+ st.toString());
					if (st != null && st.getSubject() != null) {
						if (st.getSubject().trim().equals("其他")) {
							other = st;
							break;
						}
					}
				}

				if (other != null) {
					subjects.remove(other);
					subjects.add(other);

				}

				subjectListAdapter2.updateData(subjects);

			}
		});

		listView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes the adapter's current list by the tapped position.
				subject = subjectListAdapter2.getSubject().get(position);

				subjectListAdapter2.setSelectItem(position);
				subjectListAdapter2.notifyDataSetInvalidated();

				// A null name or the "其他" entry switches to the free-text field; checkValue later
				// uses that visibility to decide which subject value to send.
				if (subject.getSubject() == null
						|| subject.getSubject().equals("其他")) {
					goneOrVisible(et_sub, tv_subject);
					et_sub.setHint("请输入科目名称");
				} else {
					goneOrVisible(tv_subject, et_sub);
					tv_subject.setText(subject.getSubject());
				}
				subPop.dismiss();
			}
		});

		subPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Uses GONE rather than INVISIBLE because checkValue tests for GONE.
	 */
	private void goneOrVisible(View showview, View hideView) {
		showview.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.GONE);

	}

	/**
	 * Index 0 is the placeholder entry; stage i from the DAO lands at index i+1, with its name
	 * copied into the subject field so the adapter can display it.
	 */
	private List<Subject> getSchoolStageData() {
		List<Subject> data = new ArrayList<Subject>();
		Subject s1 = new Subject("无");
		data.add(s1);

		List<Subject> subjectList = subjectDao.getAllStage();

		for (Subject s : subjectList) {

			Subject subject = new Subject();
			subject.setSubject(s.getSchoolstage());

			data.add(subject);

		}

		return data;
	}

	/**
	 * Returns the picker prepared in onClick for DATE_DIALOG_ID and null for any other id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dlg = dialog;
			break;
		}

		return dlg;

	}

	// update the time in the TextView

	private void updateDisplay() {
		// No zero padding, so month 3 and day 5 show as 3-5, matching the string addBiaoku
		// uploads.
		StringBuilder startDate = new StringBuilder().append(mYear).append("-")
				.append(mMonth).append("-").append(mDay);
		tv_teachtime.setText(startDate);

	}

}
