/*
 * First step of booking a lesson with a teacher, whose details arrive in the "teacherInfo" extra.
 * The activity turns the teacher's course list into spinner labels, with a placeholder at index 0.
 * As the user picks a course and types hours, it keeps subindex (spinner position minus one) and
 * money (unit price times hours) up to date. On submit it validates the input and posts the order
 * to the order_add endpoint. A response code of 1 forwards the course, hours, money, teacher name
 * and the returned order number to OrderPayActivity2. The code needs setContentLayout to run
 * before initWidgets, because the labels are built from teacherinfo.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.bean.Order;
import com.zalneren.eshiwuyou.bean.TeacherDetails;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/*
 * 预约课程第一页
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index into the teacher's course array of the chosen course. A value of -1 means the
	 * placeholder row is selected; checkVal rejects it and the hours watcher skips calculating.
	 */
	private int subindex = -1;
	private ImageButton btn_back;
	private TextView tv_title;
	/**
	 * Slot 0 holds the placeholder and slot i+1 describes course i, so spinner positions run one
	 * ahead of course indexes.
	 */
	private String[] selectSubs;

	private Spinner spinner_subject;// 科目

	private LinearLayout rl_course;// 课程
	private TextView tv_course;
	private TextView tv_price;

	private EditText et_class_hour;// 课时

	private TextView tv_explain;// 说明
	private LinearLayout ll_tiaokuan;
	private TextView tv_accede;

	private Button btn_submit;
	
	private TeacherDetails teacherinfo;
	private ProgressDialog progressDialog;


	/**
	 * Total in whole yuan as last set by calMoney. It keeps its previous value when the hours text
	 * is empty or not a number. It is sent as both total and actualprice and forwarded to the
	 * payment screen.
	 */
	private int money;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_order_pay);
		// Read here so that initWidgets can build the spinner labels from it. A null value leaves
		// only the placeholder entry.
		teacherinfo = (TeacherDetails) getIntent().getSerializableExtra("teacherInfo");

	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要约课");

		tv_price = (TextView) findViewById(R.id.tv_price);
		et_class_hour = (EditText) findViewById(R.id.et_class_hour);

		tv_explain = (TextView) findViewById(R.id.tv_explain);

		ll_tiaokuan = (LinearLayout) findViewById(R.id.ll_tiaokuan);
		tv_accede = (TextView) findViewById(R.id.tv_accede);

		spinner_subject = (Spinner) findViewById(R.id.spinner_subject);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void initWidgets() throws Exception {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提交订单");
		progressDialog.setMessage("正在提交...");
		if (teacherinfo != null) {
			if (teacherinfo.getCourselist() != null) {
				if (teacherinfo.getCourselist().length > 0) {
					Log.i("order", teacherinfo.getCourselist()[0].toString());
				}
				// One extra slot for the placeholder, so three courses give a four-item array.
				selectSubs = new String[teacherinfo.getCourselist().length + 1];
				selectSubs[0] = "请选择课程";
				int i = 1;
				for (Course course : teacherinfo.getCourselist()) {
					String isDemo = null;
					if (course.getIsdemo() == 0) {
						isDemo = "无试听";
					} else {
						isDemo = "提供试听";
					}
					String subject;
					// Courses whose subject is "其他" show their free-text subject_other instead.
					if (course.getSubject().equals("其他")) {
						subject = course.getSubject_other();
					} else {
						subject = course.getSubject();
					}
					// Label fields are joined by two spaces: subject, course type, teaching place,
					// then the demo text.
					selectSubs[i] = subject + "  " + course.getCoursetype()
							+ "  " + course.getTeachplace() + "  " + isDemo;
					i++;
				}
			}
		}
		et_class_hour.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int start,
					int before, int count) {
				// Only recalculate once a real course is chosen, since subindex -1 would index
				// outside the course array.
				if (subindex >= 0) {
					calMoney();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable et) {
			}
		});

		// Called after the labels are filled so the adapter receives them.
		orderSubject();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (checkVal()) {
				submitOrder();
			}
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in this order: a course is chosen, hours are non-empty, hours parse as an int,
	 * and hours are at least 1. The first failure shows a toast and returns false.
	 */
	private boolean checkVal() {
		if (subindex < 0) {
			Toast.makeText(mContext, "请选择科目", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (et_class_hour.getText().toString().trim() == null
				|| et_class_hour.getText().toString().trim().length() < 1) {
			Toast.makeText(mContext, "课时不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		int hours;
		try {
			// Integer.valueOf throws NumberFormatException for input such as "1.5" or a number
			// beyond int range.
			hours = Integer.valueOf(et_class_hour.getText().toString()
					.trim());
		} catch (NumberFormatException e) {
			Toast.makeText(mContext, "课时数不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (hours < 1) {
			Toast.makeText(mContext, "课时不能小于1", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void submitOrder() {
		// subindex is a valid course index here, because onClick calls this only after checkVal
		// passes.
		final Course course = teacherinfo.getCourselist()[subindex];
		String session_id = UserUtils.getInstance().getSessionId();
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		params.put("courseid", course.getCourseid() + "");
		params.put("hours", et_class_hour.getText().toString().trim()+"");
		params.put("price", course.getPrice() + "");
		// Parsed again into a final local so the success callback can forward it; checkVal has
		// already shown that it parses.
		final int hours = Integer.valueOf(et_class_hour.getText().toString()
				.trim());
		// Both amounts come from calMoney; for example, a price of 80 and 3 hours gives 240.
		params.put("total", money+"");
		params.put("actualprice", money+"");
		params.put("truename", teacherinfo.getTruename());
		params.put("phone", teacherinfo.getPhoneno());// 电话
		params.put("address", teacherinfo.getAddress());// 地址
		params.put("remark", "");
		params.put("needinvoice", "0");// 发票
		params.put("invoicetitle", "0");
		Log.i("params", params.toString());
		Log.i("params", "courseid = " + course.getCourseid());
		EJiaJiaoHttpClient.httpPost("/i/order/order_add.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The guard keeps the dialog from being shown twice.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						Toast.makeText(mContext, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						super.onSuccess(arg0, arg1, arg2);
						Type type = new TypeToken<EJiaJiaoResponse<Order>>() {
						}.getType();
						EJiaJiaoResponse<Order> eJiaJiaoResponse = JsonUtils
								.json2bean(arg2, type);
						// A null parse result does nothing here; onFinish still dismisses the
						// dialog.
						if (eJiaJiaoResponse != null) {
							// Code 1 means the order was created, and the response data supplies
							// the order number. Calling finish() removes this screen, so Back from
							// the payment page does not return to it.
							if (eJiaJiaoResponse.getCode() == 1) {
								Intent intent = new Intent();
								intent.setClass(OrderPayActivity.this,
										OrderPayActivity2.class);
								intent.putExtra("course", course);
								intent.putExtra("hours", hours);
								intent.putExtra("money", money);
								intent.putExtra("teachername", teacherinfo.getTruename());
								intent.putExtra("ordernum",
										eJiaJiaoResponse.getData().getOrdernum());
								startActivity(intent);
								finish();
							} else {
								// Any other code shows the server's detail message, and the user
								// stays on this screen.
								Toast.makeText(mContext,
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Dismissing here covers every outcome that reaches onFinish, including a
						// response that does not parse.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});

	}

	// 科目下拉列表
	private void orderSubject() {
		// With no teacher info or no course list, the spinner offers only the placeholder.
		if (selectSubs == null) {
			selectSubs = new String[] { "请选择课程" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, selectSubs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_subject.setAdapter(adapter);
		spinner_subject.setOnItemSelectedListener(new SpOnItemSelectedListener());
	}

	private class SpOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int position, long id) {
			// Position 0 gives -1 (no course), and position 2 gives course index 1.
			subindex = position - 1;
			// Selecting the placeholder leaves the price text and total as they were.
			if (position > 0) {
				tv_price.setText("单价："
						+ teacherinfo.getCourselist()[position - 1].getPrice()
						+ " 元/小时");
				calMoney();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Multiplies the course price, parsed with Integer.valueOf, by the typed hours. For example,
	 * price 80 and hours 3 give money 240, shown as "总计:240元". Empty or unparseable hours return
	 * without touching money.
	 */
	private void calMoney() {
		if (et_class_hour.getText().toString().trim() != null
				&& et_class_hour.getText().toString().trim().length() > 0) {
			int hours;
			try {
				hours = Integer.valueOf(et_class_hour.getText().toString()
						.trim());
			} catch (NumberFormatException e) {
				return;
			}
			money = Integer.valueOf(teacherinfo.getCourselist()[subindex].getPrice())
					* hours;
			tv_accede.setText("总计:" + money + "元");
		}
	}
}
