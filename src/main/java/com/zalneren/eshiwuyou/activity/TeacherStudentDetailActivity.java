/*
 * Shows a student's tutoring demand to a teacher and lets the teacher bid on it, phone the
 * student, or open a message screen. getDemandInfo in findViewById sends demandid, so
 * setContentLayout must have read the intent extras before views are bound. Call tracking uses
 * static fields in Consts: phone() stores the start time and number, onCallFinished reads the
 * start and end times, and addCall reports the call and then zeroes both times. Server replies
 * arrive in AsyncHttpResponseHandler callbacks and are parsed into EJiaJiaoResponse wrappers.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Demand;
import com.zalneren.eshiwuyou.bean.DemandDetail;
import com.zalneren.eshiwuyou.myreceive.PhoneReceiver;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.ControlsUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class TeacherStudentDetailActivity extends BaseActivity implements View.OnClickListener,
		PhoneReceiver.onCallFinishListener {
	private TextView mBackTv;

	/**
	 * Identifies the demand; it is sent to both the detail and the bid endpoints.
	 */
	private String demandid;
	/**
	 * Sent as calleeId when a call is logged, and passed as ContactId to the message screen.
	 */
	private String contactid;
	private String contacterName;
	private String contacterSmallLogo;
	private String phoneno;// 被叫学生联系电话;

	private TextView tv_title;
	private TextView tv_createtime;
	private TextView tv_view_count;

	private TextView tv_nickname;
	private TextView tv_subject;
	private TextView tv_address;
	private TextView tv_teachplace;
	private TextView tv_price;
	private TextView tv_sex;
	private TextView tv_teachtime;
	private TextView tv_content;

	Button btn_bid;
	Button btn_call;
	Button btn_msg;
	/**
	 * Created with the activity, registered in initWidgets and unregistered in onDestroy, so the
	 * two must stay paired.
	 */
	PhoneReceiver mPhoneReceiver = new PhoneReceiver();

	@Override
	public void setContentLayout() {
		demandid = getIntent().getStringExtra("demandid");
		contactid = getIntent().getStringExtra("contactid");
		phoneno = getIntent().getStringExtra("phoneno");
		contacterName = getIntent().getStringExtra("contacterName");
		contacterSmallLogo = getIntent().getStringExtra("contacterSmallLogo");
		setContentView(R.layout.activity_student_detail);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.teacher_tv_student_detail_back);
		tv_title = (TextView) findViewById(R.id.teacher_tv_title);
		tv_createtime = (TextView) findViewById(R.id.teacher_tv_create_time);
		tv_view_count = (TextView) findViewById(R.id.teacher_tv_view_count);
		tv_nickname = (TextView) findViewById(R.id.teacher_tv_nickname);
		tv_subject = (TextView) findViewById(R.id.teacher_tv_subject);

		tv_address = (TextView) findViewById(R.id.teacher_tv_address);
		tv_teachplace = (TextView) findViewById(R.id.teacher_tv_teachplace);
		tv_price = (TextView) findViewById(R.id.teacher_tv_price);
		tv_sex = (TextView) findViewById(R.id.teacher_tv_sex);
		tv_teachtime = (TextView) findViewById(R.id.teacher_tv_teachtime);
		tv_content = (TextView) findViewById(R.id.tv_content);

		btn_bid = (Button) findViewById(R.id.teacher_btnBid);
		btn_call = (Button) findViewById(R.id.teacher_btnPhone);
		btn_msg = (Button) findViewById(R.id.teacher_btnMsg);
		// The detail request starts as soon as views are bound, so setDataView can fill them when
		// the reply arrives.
		getDemandInfo();
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		btn_bid.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_msg.setOnClickListener(this);

		mPhoneReceiver.setCallFinishListener(this);
		IntentFilter filter = new IntentFilter();
		// The receiver only gets outgoing-call broadcasts from this filter.
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(mPhoneReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared before unregistering so a late callback cannot reach this
		// destroyed activity.
		mPhoneReceiver.setCallFinishListener(null);
		unregisterReceiver(mPhoneReceiver);
		super.onDestroy();
	}

	@Override
	public void onCallFinished(final int time) {
		// The Toast and the new request are posted to the UI thread, whichever thread the receiver
		// calls back on.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only a dial span longer than 6 seconds is reported. For example, start 10000 ms
				// and end 17500 ms gives 7500 > 6000, so the toast shows 7 (integer seconds) and
				// addCall runs. A 5000 ms span is dropped, and the times are not reset here.
				if ((Consts.end_call - Consts.start_call) > 6 * 1000) {
					Toast.makeText(
							mContext,
							"电话号：" + Consts.callNumber + "实际通话时长："
									+ time + "\r\n拨打时长："
									+ ((Consts.end_call - Consts.start_call) / 1000), Toast.LENGTH_SHORT).show();
					addCall(time, Consts.start_call, Consts.end_call);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teacher_tv_student_detail_back:
			finish();
			break;
		case R.id.teacher_btnBid:
			addBid();
			break;
		case R.id.teacher_btnPhone:
			phone(phoneno);
			break;
		case R.id.teacher_btnMsg:
			sendMsg();
			break;
		}
	}

	private void addBid() {
		RequestParams params = new RequestParams();
		params.put("act", "new");
		params.put("demandid", demandid);
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// The bid is sent with empty content text.
		params.put("Content", "");
		EJiaJiaoHttpClient.httpPost("/i/bid_add.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast.makeText(mContext, "网络异常",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						// The TypeToken keeps the generic parameter so the reply parses into the
						// wrapper. Only its detail text is used.
						Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
						}.getType();
						EJiaJiaoResponse<Object[]> dresp = JsonUtils.json2bean(
								responseBody, type);
						// An unparseable reply shows nothing, unlike a network failure, which
						// shows a toast.
						if (dresp != null) {
							Toast.makeText(mContext, dresp.getDetail(), Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	private void getDemandInfo() {
		String strSessionId = UserUtils.getInstance().getSessionId();
		RequestParams params = new RequestParams();
		params.put("demandid", demandid);
		params.put("session_id", strSessionId);
		EJiaJiaoHttpClient.httpPost("/i/demand_detail.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast.makeText(mContext, "网络异常",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<DemandDetail>>() {
						}.getType();
						EJiaJiaoResponse<DemandDetail> dresp = JsonUtils.json2bean(
								responseBody, type);
						if (dresp == null) {
							Toast.makeText(mContext, "没有获取到信息!",
									Toast.LENGTH_LONG).show();
						} else if (dresp != null) {
							// Only code 1 leads to reading the data and filling the views. Any
							// other code shows the server's detail text instead.
							if (dresp.getCode() == 1) {
								DemandDetail demandDetail = dresp.getData();
								Demand demand = demandDetail.getDemand();
								setDataView(demand);
							} else {
								Toast.makeText(mContext, dresp.getDetail(),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
	}

	private void setDataView(Demand demand) {
		ControlsUtils.setTextView(tv_title, demand.getTitle());
		ControlsUtils.setTextView(tv_createtime, demand.showCreateDate());
		ControlsUtils.setTextView(tv_view_count, demand.getViewCount());

		ControlsUtils.setTextView(tv_nickname, demand.getNickName());
		ControlsUtils.setTextView(tv_subject, demand.getSubject());
		ControlsUtils.setTextView(tv_teachplace, demand.getTeachPlaceName());
		// The price is shown with a per-hour yuan suffix.
		ControlsUtils.setTextView(tv_price, demand.getPrice() + "元/小时");
		ControlsUtils.setTextView(tv_teachtime, demand.getTeachTimeName());

		ControlsUtils.setTextView(tv_address, demand.getAddress());
		ControlsUtils.setTextView(tv_content, demand.getContent());

		// Gender 1 shows male. Every other value, including 0 or unset, shows female.
		if (demand.getGender() == 1) {
			tv_sex.setText("男");
		} else {
			tv_sex.setText("女");
		}
	}

	private void sendMsg() {
		// These extra keys are the ones the message screen receives. Their names differ from the
		// keys this activity read from its own intent.
		Intent intent = new Intent(mContext, TeacherDetailMessageActivity.class);
		intent.putExtra("ContactId", contactid);
		intent.putExtra("NickName", contacterName);
		intent.putExtra("logoSmall", contacterSmallLogo);
		startActivity(intent);
	}

	private void addCall(int callTime, long startTime, long endTime) {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("calleeId", contactid);

		// Both timestamps pass through StringUtils.timeToSub10 before sending. The duration is the
		// receiver's time value unchanged, and phoneno comes from Consts, not this activity's
		// field.
		params.put("starttime", String.valueOf(StringUtils
				.timeToSub10(startTime)));
		params.put("endtime",
				String.valueOf(StringUtils.timeToSub10(endTime)));
		params.put("duration", String.valueOf(callTime));
		params.put("phoneno", Consts.callNumber);
		EJiaJiaoHttpClient.httpPost("/i/call_add.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Times are reset on failure as well as success, so a failed report is not
						// retried and the next call starts from zero.
						Consts.end_call = 0;
						Consts.start_call = 0;
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The reset happens before parsing, so an unparseable reply still leaves
						// the times cleared.
						Consts.end_call = 0;
						Consts.start_call = 0;
						Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
						}.getType();
						EJiaJiaoResponse<Object> resp = JsonUtils.json2bean(
								responseBody, type);
						if (resp == null) {
							return;
						}
						// Both outcomes show the server's detail text, so the code only affects
						// which branch runs.
						if (resp.getCode() == 1) {
							Toast.makeText(mContext, resp.getDetail(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, resp.getDetail(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void phone(String tel) {
		// Without a number no dialog is shown, so the call button does nothing.
		if (tel == null) {
			return;
		}
		final String telphone =tel;
		// The button labelled cancel is wired as positive with a null listener, which only
		// dismisses the dialog. The dial action sits on the negative button.
		new AlertDialog.Builder(mContext).setTitle("是否拨打电话")
				.setMessage(telphone)
				.setPositiveButton("取消", null)
				.setNegativeButton("拨打", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The start time is taken at the tap. end_call is zeroed so a stale end
						// time from an earlier call cannot pair with this start.
						Consts.start_call = System.currentTimeMillis();
						Consts.end_call = 0;
						Consts.callNumber = telphone;
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + telphone));
						mContext.startActivity(intent);
					}
				}).show();

	}
}
