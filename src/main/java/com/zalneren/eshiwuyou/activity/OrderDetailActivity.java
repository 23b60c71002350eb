/*
 * Shows one booked order passed in by intent and offers the actions its status allows for the
 * viewer's role. setContentLayout reads the order, act and role extras, findViewById binds the
 * views, and initWidgets fills the text and sets btnFlag and jiekeFlag, which onClick later reads
 * to decide what the main button does. Cancelling and confirming the end of teaching post to the
 * server and, on success, close the screen with RESULT_OK and an act extra of 1. Commenting opens
 * a separate screen whose return also closes this one. A shared progress dialog is shown while a
 * request runs.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.alipay.PayOrder;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.bean.Order;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 预约订单详情界面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btn_back;
	/**
	 * btn_pay is the main button; its label and action change with btnFlag.
	 */
	private Button btn_pay, btn_cancel, btn_touch_teacher;
	private TextView tv_title, tv_order_id, tv_order_time, tv_order_state,tv_course,tv_teacher,tv_way,tv_teaching_time,tv_payment,tv_teaching_place;
	private LinearLayout ll_option;

	private Order order;
	/**
	 * Role 1 takes the student-side path: contact the teacher, pay, and send student_commit. Any
	 * other value, including the default 0, takes the teacher-side path.
	 */
	private int act,role;

	/**
	 * Selects what btn_pay does: 0 nothing, 1 pay, 2 confirm the end of teaching through
	 * orderUpdate, 3 open the comment screen.
	 */
	private int btnFlag = 0;
	/**
	 * Set to 1 when the other party has already confirmed the end, so a successful confirmation
	 * here goes straight on to commenting instead of closing.
	 */
	private int jiekeFlag = 0;
	
	private ProgressDialog progressDialog;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_order_detail);
		order = (Order) getIntent().getSerializableExtra("order");
		// Missing extras default to 0.
		act = getIntent().getIntExtra("act", 0);
		role = getIntent().getIntExtra("role", 0);
		Log.i("order", "order = " + order.toString());

		progressDialog = new ProgressDialog(OrderDetailActivity.this);
        progressDialog.setMessage("正在处理中...");
        // The dialog can be cancelled, so the user can dismiss it while a request is still
        // running; the response handlers still run afterwards.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_teaching_place = (TextView) findViewById(R.id.tv_teaching_place);
		
		tv_course = (TextView) findViewById(R.id.tv_course);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_teaching_time = (TextView) findViewById(R.id.tv_teaching_time);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_touch_teacher = (Button) findViewById(R.id.btn_touch_teacher);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_pay.setOnClickListener(this);
		btn_touch_teacher.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		ll_option = (LinearLayout) findViewById(R.id.ll_option);
	}

	@Override
	public void initWidgets() throws Exception {
		if (order != null) {
			tv_order_id.setText(order.getOrdernum());
			// The order date string is parsed with Integer.valueOf before formatting, so a
			// non-numeric value throws out of this method, which is declared to throw.
			tv_order_time.setText(StringUtils.longDate2String3(Integer.valueOf(order.getOrderdate())));
			tv_teacher.setText(order.getTruename());
			tv_payment.setText("¥ " + order.getActualprice());
			Log.i("order", "act = "+act+" ,role = "+role);

			// Status is compared as a string: "0" unpaid, "1" paid, "2" cancelled, "3" refunded,
			// as the labels set below show. Any other value leaves the state label and option bar
			// as the layout has them.
			if (order.getStatus().equals("0")) {
				// Only role 1 gets the pay, cancel and contact buttons on an unpaid order; the
				// other side sees no options.
				if (role == 1) {
					ll_option.setVisibility(View.VISIBLE);
					tv_order_state.setText("待支付");
					btn_pay.setVisibility(View.VISIBLE);
					btn_pay.setText("去支付");
					btn_cancel.setVisibility(View.VISIBLE);
					btn_touch_teacher.setVisibility(View.VISIBLE);
					btnFlag = 1;
				} else {
					ll_option.setVisibility(View.GONE);
				}
			} else if (order.getStatus().equals("1")) {
				ll_option.setVisibility(View.VISIBLE);
				tv_order_state.setText("已支付");
				btn_cancel.setVisibility(View.GONE);
				if (role == 1) {
					// For role 1 on a paid order, student_commit "1" means this side has
					// confirmed. The teacher's confirmation and the student's comment flag then
					// choose between waiting, commenting (btnFlag 3) or done.
					if (order.getStudent_commit().equals("1")) {
						btn_touch_teacher.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.GONE);
						if (order.getTeacher_commit().equals("0")) {
							tv_order_state.setText("等待老师结课");
						} else if (order.getStudent_comment().equals("0")) {
							tv_order_state.setText("待评论");
							btn_pay.setVisibility(View.VISIBLE);
							btn_pay.setText("评论");
							btnFlag = 3;
						} else {
							tv_order_state.setText("已评论");
							btn_pay.setVisibility(View.GONE);
						}
					} else {
						// Records whether the teacher has already confirmed, so that after this
						// side confirms, orderUpdate can chain into addComment.
						if (order.getTeacher_commit().equals("1")) {
							jiekeFlag = 1;
						} else {
							jiekeFlag = 0;
						}
						
						btn_touch_teacher.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.VISIBLE);
						btn_pay.setText("确认结课");
						btnFlag = 2;
					}
				} else {
					// Mirrors the role 1 branch with the teacher and student flags swapped and the
					// contact button relabelled.
					if (order.getTeacher_commit().equals("1")) {
						//老师已经结课
						//显示联系学生按钮，等待学生结课，或者待评论，或者已评论
						btn_touch_teacher.setText("联系学生");
						btn_touch_teacher.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.GONE);
						if (order.getStudent_commit().equals("0")) {
							tv_order_state.setText("等待学生结课");
						} else if (order.getTeacher_comment().equals("0")) {
							tv_order_state.setText("待评论");
							btn_pay.setVisibility(View.VISIBLE);
							btn_pay.setText("评论");
							btnFlag = 3;
						} else {
							tv_order_state.setText("已评论");
							btn_pay.setVisibility(View.GONE);
						}
					} else {
						//老师还未结课
						//显示联系学生以及确认结课按钮
						if (order.getStudent_commit().equals("1")) {
							jiekeFlag = 1;
						} else {
							jiekeFlag = 0;
						}
						btn_touch_teacher.setText("联系学生");
						btn_touch_teacher.setVisibility(View.VISIBLE);
						btn_pay.setVisibility(View.VISIBLE);
						btn_pay.setText("确认结课");
						btnFlag = 2;
					}
				}
			} else if (order.getStatus().equals("2")) {
				ll_option.setVisibility(View.GONE);
				tv_order_state.setText("已取消订单");
			} else if (order.getStatus().equals("3")) {
				ll_option.setVisibility(View.GONE);
				tv_order_state.setText("已退款");
			}
			
			// Only the first order item feeds the course, mode, hours and place fields; with no
			// items they keep their layout text.
			if (order.getOrderitem() != null&& order.getOrderitem().length > 0) {
				Course course = order.getOrderitem()[0];
				tv_teaching_time.setText(course.getAmount()+" 课时");
				tv_way.setText(course.getCoursetype());
				tv_teaching_place.setText(course.getTeachplace());
				tv_course.setText(course.getSubject());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			cancelOrder();
			break;
		case R.id.btn_touch_teacher:
			// The same button opens a chat with the teacher for role 1 and with the student
			// otherwise.
			if (role == 1) {
				contactTeacher();
			} else {
				contactStudent();
			}
			break;
		case R.id.btn_pay:
			// While btnFlag is still 0, a tap does nothing.
			if (btnFlag == 1) {
				payOrder();
			} else if (btnFlag ==2) {
				orderUpdate();
			} else if (btnFlag == 3) {
				addComment();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	private void cancelOrder() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// The order's current status is sent along with act=cancel.
		params.put("status", String.valueOf(order.getStatus()));
		params.put("orderid",order.getOrderid());
		params.put("act", "cancel");
		Log.i("course", "orderid = " + order.getOrderid());
		EJiaJiaoHttpClient.httpPost("/i/order/orderlist.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					@SuppressWarnings("unchecked")
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
						}.getType();
						EJiaJiaoResponse<Object> ejjResponse = JsonUtils
								.json2bean(responseBody, type);
						
						// A response that does not parse gives null and is dropped without a
						// message. Code 1 means success; any other code shows the server's detail
						// text.
						if (ejjResponse !=null) {
							if (ejjResponse.getCode() == 1) {
								Intent intent = new Intent();
								// The act extra of 1 tells the launching screen that the order
								// changed.
								intent.putExtra("act", 1);
								setResult(RESULT_OK,intent);
								finish();
							} else {
								Toast.makeText(mContext, ejjResponse.getDetail(), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,error);
						Toast.makeText(mContext, "网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
						// onFinish also closes the dialog; closeProgress checks isShowing, so the
						// second call does nothing.
						closeProgress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeProgress();
					}
				});
	}
	
	private void contactTeacher() {
		// Proceeds only when CheckLogin returns non-null.
		if (UserUtils.getInstance().CheckLogin(mContext,true) != null) {
			Intent intent = new Intent(mContext, ChatActivity.class);
			if (order.getOrderitem() != null && order.getOrderitem().length > 0 && order.getOrderitem()[0].getTeacherid() != null) {
				// Chat ids put "ejj_" in front of the server id, so teacher id 42 becomes
				// "ejj_42". Without an item or a teacher id these extras are left out, but the
				// chat still opens.
				intent.putExtra("userId", "ejj_"+order.getOrderitem()[0].getTeacherid());
				intent.putExtra("nickname", order.getTruename());
				intent.putExtra("otherheader", order.getOrderitem()[0].getTeacher_logo());
			}
			Account mAccount = LoginUtils.getInstance().getAccount();
			if (mAccount != null) {
				intent.putExtra("myheader", mAccount.getUserlogo_small());
			}
			startActivity(intent);
		}
	}
	
	private void contactStudent() {
		if (UserUtils.getInstance().CheckLogin(mContext,true) != null) {
			Intent intent = new Intent(mContext, ChatActivity.class);
			// The student's chat id, name and logo come from the order itself rather than from an
			// order item.
			intent.putExtra("userId", "ejj_"+order.getUserid());
			intent.putExtra("nickname", order.getNickname());
			intent.putExtra("otherheader", order.getUserlogo());
			Account mAccount = LoginUtils.getInstance().getAccount();
			if (mAccount != null) {
				intent.putExtra("myheader", mAccount.getUserlogo_small());
			}
			startActivity(intent);
		}
	}
	
	private void payOrder() {
		PayOrder poPayOrder = new PayOrder(this);
		String title = "e师无忧";
		// The payment body is the subject text shown on screen, which comes from the first order
		// item.
		String body = tv_course.getText().toString().trim();
		String price = order.getActualprice();
		String orderCode = order.getOrdernum();
		String teacherName = order.getTruename();
		// Nothing in this class waits for or reacts to the payment outcome.
		poPayOrder.pay(title, body, price, orderCode, teacherName);
	}
	
	private void addComment() {
		if (UserUtils.getInstance().CheckLogin(mContext,true) != null) {
			Intent intent = new Intent(mContext, ParentAddCommentActivity.class);
			if (order.getOrderitem() != null && order.getOrderitem().length > 0) {
				intent.putExtra("teacherid", order.getOrderitem()[0].getTeacherid());
			}
			intent.putExtra("orderid", order.getOrderid());
			// Request code 1001 is what onActivityResult matches to close this screen.
			startActivityForResult(intent, 1001);
		}
	}
	
	private void orderUpdate() {
		// This local act shadows the act field and picks the server action by role.
		String act = role == 1 ? "student_commit" : "teacher_commit";
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("act", act);
		params.put("orderid",order.getOrderid());
		Log.i("course", "act = " + act + ", orderid = " + order.getOrderid());
		EJiaJiaoHttpClient.httpPost("/i/order/order_update.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					@SuppressWarnings("unchecked")
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
						}.getType();
						EJiaJiaoResponse<Object> ejjResponse = JsonUtils
								.json2bean(responseBody, type);
						
						if (ejjResponse !=null) {
							if (ejjResponse.getCode() == 1) {
								// Trace: for role 1 with the teacher already confirmed, jiekeFlag
								// is 1. After the student confirms and gets code 1, the comment
								// screen opens instead of finishing, and its return then closes
								// this screen through onActivityResult.
								if (jiekeFlag == 1) {
									addComment();
								} else {
									Intent intent = new Intent();
									intent.putExtra("act", 1);
									setResult(RESULT_OK,intent);
									finish();
								}
							} else {
								Toast.makeText(mContext, ejjResponse.getDetail(), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,error);
						Toast.makeText(mContext, "网络异常，请稍后再试",Toast.LENGTH_SHORT).show();
						closeProgress();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeProgress();
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the comment screen, including a cancel, closes this screen with
		// RESULT_OK and act 1.
		if (requestCode == 1001) {
			Intent intent = new Intent();
			intent.putExtra("act", 1);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
	private void showProgress() {
		// The dialog is created in setContentLayout; the isShowing check keeps a second start from
		// showing it twice.
		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	private void closeProgress() {
		// Dismisses only if showing, so the repeated calls from onFailure and onFinish do nothing
		// extra.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	

}
