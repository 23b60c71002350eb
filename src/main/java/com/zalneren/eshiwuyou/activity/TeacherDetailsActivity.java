/*
 * Shows one teacher's profile, courses and comments, and lets a logged-in user follow or unfollow,
 * chat, call, open the route map or book a course. The extras are shown at once. Up to three
 * independent requests (details, the first page of comments and, with a session, the favourites
 * list) then fill in the rest as they return. teacherDetails stays null until the detail request
 * succeeds, so each action that needs it either does nothing or falls back to the extras. Outgoing
 * calls are timed through shared fields in Consts and a PhoneReceiver callback, and calls over six
 * seconds are reported to the server.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.TeacherCommentAdapter;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.bean.TeacherComment;
import com.zalneren.eshiwuyou.bean.TeacherDetails;
import com.zalneren.eshiwuyou.bean.TeacherOfFollow;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.myreceive.PhoneReceiver;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 老师详情：资料、课程、评价，可关注、打电话、发消息、查看路线、约课。
 * extras: teacherid（必有）, phoneno, teacherName, teacherSmallLogo；teacher_userid 各入口给法不一（空、本人 id），
 * 服务器的老师 id 即其用户 id，聊天用 teacherid
 */
public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener,
		PhoneReceiver.onCallFinishListener {

	private String teacherid;
	private String phoneno;
	private String teacherName;
	private String teacherSmallLogo;

	private TeacherDetails teacherDetails;
	/**
	 * Set only from the favourites list or a successful toggle. It picks both the button label and
	 * the endpoint that follow calls.
	 */
	private boolean isFollow = false;

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView comment_listview;
	private LinearLayout ll_teacherinfo;
	private ImageView user_avatar;
	private TextView tv_name;
	private TextView tv_teach_address;
	private TextView tv_courselist;
	private TextView tv_empty;
	private Button btn_follow;
	private Button btnMsg;
	private Button btnPhone;
	private Button btn_submitOrder;

	private TeacherCommentAdapter commentAdapter;
	private PhoneReceiver mPhoneReceiver = new PhoneReceiver();

	@Override
	public void setContentLayout() {
		// teacherid keys every request and the chat id; the other three extras are placeholders
		// until the details arrive.
		teacherid = getIntent().getStringExtra("teacherid");
		phoneno = getIntent().getStringExtra("phoneno");
		teacherName = getIntent().getStringExtra("teacherName");
		teacherSmallLogo = getIntent().getStringExtra("teacherSmallLogo");
		setContentView(R.layout.activity_teacher_details);
	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		comment_listview = (ListView) findViewById(R.id.comment_listview);
		ll_teacherinfo = (LinearLayout) findViewById(R.id.ll_teacherinfo);
		user_avatar = (ImageView) findViewById(R.id.user_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_teach_address = (TextView) findViewById(R.id.tv_teach_address);
		tv_courselist = (TextView) findViewById(R.id.tv_courselist);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		btn_follow = (Button) findViewById(R.id.btn_follow);
		btnMsg = (Button) findViewById(R.id.btnMsg);
		btnPhone = (Button) findViewById(R.id.btnPhone);
		btn_submitOrder = (Button) findViewById(R.id.ll_submitOrder);

		btn_back.setOnClickListener(this);
		tv_teach_address.setOnClickListener(this);
		btn_follow.setOnClickListener(this);
		btnMsg.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		btn_submitOrder.setOnClickListener(this);
	}

	@Override
	public void initWidgets() throws Exception {
		tv_title.setText("老师详情");
		// 资料部分作为评价列表的头部，和评价一起滚动
		((ViewGroup) ll_teacherinfo.getParent()).removeView(ll_teacherinfo);
		ll_teacherinfo.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// The false argument keeps the header row from being selectable as a list item.
		comment_listview.addHeaderView(ll_teacherinfo, null, false);
		commentAdapter = new TeacherCommentAdapter(this);
		comment_listview.setAdapter(commentAdapter);

		// 详情返回前先显示列表页带来的资料
		tv_name.setText(teacherName);
		ImageLoader.getInstance().displayImage(teacherSmallLogo, user_avatar, EjiajiaoUtils.getOptions());
		setFollowButton();

		mPhoneReceiver.setCallFinishListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		// The receiver reports back through onCallFinished; onDestroy clears the listener and
		// unregisters it.
		registerReceiver(mPhoneReceiver, filter);

		getTeacherDetail();
		getComments();
		// The favourites list belongs to a session, so without one the button keeps its "+ 关注"
		// label.
		if (UserUtils.getInstance().getSessionId() != null) {
			getFollowState();
		}
	}

	@Override
	protected void onDestroy() {
		mPhoneReceiver.setCallFinishListener(null);
		unregisterReceiver(mPhoneReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_teach_address:// 路线
			// The map screen needs the full details, so taps before the detail request succeeds do
			// nothing.
			if (teacherDetails != null) {
				Intent intent = new Intent(mContext, TeacherDetailMapActivity.class);
				intent.putExtra("teacher", teacherDetails);
				startActivity(intent);
			}
			break;
		case R.id.btn_follow:
			// Each login-gated action runs only when CheckLogin returns non-null.
			if (LoginUtils.getInstance().CheckLogin(mContext, true) != null) {
				follow();
			}
			break;
		case R.id.btnMsg:
			if (LoginUtils.getInstance().CheckLogin(mContext, true) != null) {
				chat();
			}
			break;
		case R.id.btnPhone:
			if (LoginUtils.getInstance().CheckLogin(mContext, true) != null) {
				// Uses the server's phone number if present and falls back to the phoneno extra;
				// if both are null, phone returns without a dialog.
				phone(teacherDetails != null && teacherDetails.getPhoneno() != null ? teacherDetails.getPhoneno()
						: phoneno);
			}
			break;
		case R.id.ll_submitOrder:// 我要约课
			if (LoginUtils.getInstance().CheckLogin(mContext, true) != null && teacherDetails != null) {
				Intent intent = new Intent(mContext, OrderPayActivity.class);
				intent.putExtra("teacherInfo", teacherDetails);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void getTeacherDetail() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		params.put("session_id", UserUtils.getInstance().getSessionId());
		EJiaJiaoHttpClient.httpPost("/i/teacher_detail.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<TeacherDetails>>() {
				}.getType();
				EJiaJiaoResponse<TeacherDetails> response = JsonUtils.json2bean(
						responseBody, type);
				// A null response is ignored silently. Code 1 is success, and any other code shows
				// the server's detail text.
				if (response != null) {
					if (response.getCode() == 1) {
						teacherDetails = response.getData();
						setDataView();
					} else {
						Toast.makeText(mContext, response.getDetail(), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(mContext, "您的网络状况不好，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setDataView() {
		if (teacherDetails == null) {
			return;
		}
		tv_name.setText(teacherDetails.getNickName());
		ImageLoader.getInstance().displayImage(teacherDetails.getUserlogo_small(), user_avatar,
				EjiajiaoUtils.getOptions());
		// A missing address still leaves the route link, giving "  查看路线 >".
		String address = teacherDetails.getAddress() == null ? "" : teacherDetails.getAddress();
		tv_teach_address.setText(address + "  查看路线 >");
		String courses = "";
		if (teacherDetails.getCourselist() != null) {
			for (Course course : teacherDetails.getCourselist()) {
				String subject;
				// For the subject "其他" the free-text subject_other is shown instead.
				if ("其他".equals(course.getSubject())) {
					subject = course.getSubject_other();
				} else {
					subject = course.getSubject();
				}
				String isDemo;
				if (course.getIsdemo() == 0) {
					isDemo = "无试听";
				} else {
					isDemo = "提供试听";
				}
				// Example: subject 数学, type T, place P, price 100 and isdemo 1 give "数学  T  P
				// 100元/小时  提供试听" plus a newline; trim drops the newline after the last course.
				courses += subject + "  " + course.getCoursetype() + "  " + course.getTeachplace() + "  "
						+ course.getPrice() + "元/小时  " + isDemo + "\n";
			}
		}
		tv_courselist.setText(courses.trim());
	}

	private void getComments() {
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		// Only the first page of 20 comments is requested.
		params.put("pageno", "0");
		params.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/teacher_comment_list.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<TeacherComment[]>>() {
				}.getType();
				EJiaJiaoResponse<TeacherComment[]> response = JsonUtils
						.json2bean(responseBody, type);
				// No onFailure is overridden here, so a network error leaves the list and the
				// empty label untouched.
				if (response != null && response.getCode() == 1 && response.getData() != null) {
					List<TeacherComment> comments = new ArrayList<TeacherComment>(Arrays.asList(response.getData()));
					commentAdapter.updateData(comments);
				}
				// Runs even when the response was rejected, so an adapter that is still empty then
				// shows "暂无评价".
				if (commentAdapter.getCount() == 0) {
					tv_empty.setText("暂无评价");
					tv_empty.setVisibility(View.VISIBLE);
				} else {
					tv_empty.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 关注列表里有这位老师即为已关注
	 */
	private void getFollowState() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// The current coordinates from Consts are sent, but only the teacher ids in the reply are
		// used here.
		params.put("lat", String.valueOf(Consts.CUR_LAT));
		params.put("lng", String.valueOf(Consts.CUR_LNG));
		EJiaJiaoHttpClient.httpPost("/i/favorite_teacher_list.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<TeacherOfFollow[]>>() {
				}.getType();
				EJiaJiaoResponse<TeacherOfFollow[]> response = JsonUtils
						.json2bean(responseBody, type);
				if (response != null && response.getCode() == 1 && response.getData() != null) {
					for (TeacherOfFollow teacher : response.getData()) {
						if (teacherid != null && teacherid.equals(teacher.getTeacherId())) {
							// Only ever sets true, so a teacher not in the list keeps the initial
							// false.
							isFollow = true;
						}
					}
					setFollowButton();
				}
			}
		});
	}

	private void setFollowButton() {
		if (isFollow) {
			btn_follow.setText("取消关注");
		} else {
			btn_follow.setText("+ 关注");
		}
	}

	/**
	 * 关注 / 取消关注
	 */
	private void follow() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("teacherid", teacherid);
		// Unfollows when currently followed, otherwise follows.
		String url = isFollow ? "/i/favorite_teacher_del.php" : "/i/favorite_teacher_add.php";
		EJiaJiaoHttpClient.httpPost(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
				}.getType();
				EJiaJiaoResponse<Object> response = JsonUtils.json2bean(responseBody,
						type);
				if (response != null) {
					if (response.getCode() == 1) {
						// The state flips only on code 1; the server's detail text is shown either
						// way.
						isFollow = !isFollow;
						setFollowButton();
					}
					Toast.makeText(mContext, response.getDetail(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(mContext, "操作失败，服务器错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void chat() {
		Intent intent = new Intent(mContext, ChatActivity.class);
		// The chat peer id is "ejj_" followed by teacherid, e.g. "ejj_42" for teacherid 42.
		intent.putExtra("userId", "ejj_" + teacherid);
		// Name and avatar come from the details when loaded, otherwise from the extras.
		if (teacherDetails != null) {
			intent.putExtra("nickname", teacherDetails.getNickName());
			intent.putExtra("otherheader", teacherDetails.getUserlogo_small());
		} else {
			intent.putExtra("nickname", teacherName);
			intent.putExtra("otherheader", teacherSmallLogo);
		}
		Account mAccount = LoginUtils.getInstance().getAccount();
		if (mAccount != null) {
			intent.putExtra("myheader", mAccount.getUserlogo_small());
		}
		startActivity(intent);
	}

	private void phone(String tel) {
		if (tel == null) {
			return;
		}
		final String telphone = tel;
		// The positive button is labelled "取消" and only closes the dialog; the negative "拨打"
		// button places the call.
		new AlertDialog.Builder(mContext).setTitle("是否拨打电话").setMessage(telphone).setPositiveButton("取消", null)
				.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Consts.start_call = System.currentTimeMillis();
						// end_call is reset so an end time left from an earlier call cannot pass
						// the six-second check in onCallFinished.
						Consts.end_call = 0;
						Consts.callNumber = telphone;
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telphone));
						startActivity(intent);
					}
				}).show();
	}

	@Override
	public void onCallFinished(final int time) {
		// 回调可能不在 UI 线程
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 拨打到挂断超过 6 秒才记录
				if ((Consts.end_call - Consts.start_call) > 6 * 1000) {
					// Example: start_call 10 000 ms and end_call 17 000 ms differ by 7 000, over 6
					// 000, so the call is reported; if end_call is still 0, the difference is
					// negative and nothing is sent.
					addCall(time, Consts.start_call, Consts.end_call);
				}
			}
		});
	}

	private void addCall(int callTime, long startTime, long endTime) {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("calleeId", teacherid);
		// Both timestamps go through StringUtils.timeToSub10 before sending; the duration is the
		// value passed to onCallFinished.
		params.put("starttime", String.valueOf(StringUtils.timeToSub10(startTime)));
		params.put("endtime", String.valueOf(StringUtils.timeToSub10(endTime)));
		params.put("duration", String.valueOf(callTime));
		params.put("phoneno", Consts.callNumber);
		EJiaJiaoHttpClient.httpPost("/i/call_add.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Start and end are cleared on both failure and success, so a later callback
				// without a new dial sees 0 - 0 and is not reported again.
				Consts.end_call = 0;
				Consts.start_call = 0;
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Consts.end_call = 0;
				Consts.start_call = 0;
				Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
				}.getType();
				EJiaJiaoResponse<Object> resp = JsonUtils.json2bean(responseBody, type);
				if (resp != null) {
					Toast.makeText(mContext, resp.getDetail(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
