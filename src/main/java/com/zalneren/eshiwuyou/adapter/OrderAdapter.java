/*
 * Binds a list of orders to list rows and turns each order's state into a status label and one
 * action on the row. getView fills each row from the order and its first course item. It also
 * stores an option flag on the Order object itself. The row's click listener reads that flag when
 * tapped and either starts a payment (1), opens the comment screen (2) or calls orderUpdate (3).
 * orderUpdate posts the finish confirmation to the server and shows the shared progress dialog
 * while the request runs. On success it sets the local commit field and refreshes, so the next
 * getView pass moves the row to its new state.
 */
package com.zalneren.eshiwuyou.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.ParentAddCommentActivity;
import com.zalneren.eshiwuyou.alipay.PayOrder;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.bean.Order;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Order> orders = new ArrayList<Order>();

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private ProgressDialog progressDialog;

	/**
	 * Read only for unpaid orders: 0 lets the row offer payment, any other value leaves the action
	 * blank. The other statuses decide by the logged-in account's teacher field instead.
	 */
	private int isteacher = 0;

	public OrderAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();

		// One dialog serves every row. It is shown and closed only by orderUpdate's request
		// callbacks. Dismissing it by touch or back does nothing to the request that is running.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
	}
	
	public void setIsteacher(int isteacher){
		this.isteacher = isteacher;
	}

	/**
	 * Keeps the caller's list object rather than a copy, so addDate later appends into that same
	 * list. A null list is allowed and shows as zero rows.
	 */
	public void updateData(List<Order> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}
	
	public void addDate(List<Order> orders){
		this.orders.addAll(orders);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list in place but does not call notifyDataSetChanged. The list view only shows
	 * the change after a later update.
	 */
	public void deleteAll(){
		if(orders != null){
			orders.removeAll(orders);
		}
	}

	public List<Order> getOrders() {
		return orders;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders == null ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated only when there is no recycled view. Otherwise the cached holder
		// is reused, so every field below must be set on each pass or it shows the previous
		// order's text.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_student_order, null);
			holder = new ViewHolder();
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_ordertime = (TextView) convertView
					.findViewById(R.id.tv_ordertime);
			holder.tv_orderstate = (TextView) convertView
					.findViewById(R.id.tv_orderstate);
			holder.tv_teachplace = (TextView) convertView
					.findViewById(R.id.tv_teachplace);
			holder.tv_coursetype = (TextView) convertView
					.findViewById(R.id.tv_coursetype);
			holder.tv_teacherschool = (TextView) convertView
					.findViewById(R.id.tv_teacherschool);
			holder.tv_classhours = (TextView) convertView
					.findViewById(R.id.tv_classhours);
			holder.tv_teachername = (TextView) convertView
					.findViewById(R.id.tv_teachername);
			holder.tv_ordermoney = (TextView) convertView
					.findViewById(R.id.tv_ordermoney);
			holder.tv_orderoption = (TextView) convertView
					.findViewById(R.id.tv_orderoption);
			holder.img_avator = (RoundAngleImageView) convertView
					.findViewById(R.id.img_avator);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int pos = position;
		final Order order = orders.get(position);
		// Only the first order item is shown. The order must have at least one item, or indexing
		// the array throws.
		final Course course = order.getOrderitem()[0];
		Account mAccount = LoginUtils.getInstance().getAccount();
		// A teacher account ("1") sees the student's logo and nickname. Any other or missing
		// account sees the teacher's logo from the course and the order's truename.
		if (mAccount != null && mAccount.getIsteacher().equals("1")) {
			imageLoader.displayImage(order.getUserlogo(), holder.img_avator,
					options);
			holder.tv_teachername.setText(order.getNickname());
		} else {
			imageLoader.displayImage(course.getTeacher_logo(),
					holder.img_avator, options);
			holder.tv_teachername.setText(order.getTruename());
		}
		holder.tv_subject.setText(course.getSubject());
		holder.tv_teachplace.setText(course.getTeachplace());
		holder.tv_coursetype.setText(course.getCoursetype());
		holder.tv_teacherschool.setText(course.getSchoolstage());
		holder.tv_classhours.setText(course.getAmount() + " 课时");
		holder.tv_ordermoney.setText(order.getActualprice());

		// The order date string is parsed with Long.valueOf before formatting. A null or
		// non-numeric value throws while the row is being bound.
		holder.tv_ordertime.setText(StringUtils.longDate2String3(Long
				.valueOf(order.getOrderdate())));
		
		// The status codes map to the labels below: "0" unpaid, "1" in progress, "2" cancelled,
		// "3" refunded. For "2" and "3" the option flag is left untouched and the action text is
		// blank.
		if (order.getStatus().equals("0")) {
			holder.tv_orderstate.setText("待支付");
			if (isteacher == 0) {
				order.setOptionflag(1);
				holder.tv_orderoption.setText("去支付");
			} else {
				holder.tv_orderoption.setText("");
			}
		} else if (order.getStatus().equals("1")) {
			// Both sides have confirmed finishing and the viewer has not commented yet, so the
			// row offers commenting.
			if (order.getStudent_commit().equals("1")
					&& order.getTeacher_commit().equals("1")
					&& (mAccount != null && mAccount.getIsteacher().equals("0") ? order.getStudent_comment()
							: order.getTeacher_comment()).equals("0")) {
				holder.tv_orderstate.setText("待评价");
				holder.tv_orderoption.setText("去评价");
				order.setOptionflag(2);
			} else {
				// The viewer has not yet reached the comment step. If the viewer's own commit
				// field is still "0", the row offers finishing (flag 3). Otherwise it waits for
				// the other side, and flag 0 makes a tap do nothing.
				if (mAccount != null && mAccount.getIsteacher().equals("0")) {
					if (order.getStudent_commit().equals("0")) {
						holder.tv_orderstate.setText("待结课");
						holder.tv_orderoption.setText("去结课");
						order.setOptionflag(3);
					} else {
						holder.tv_orderstate.setText("待结课");
						holder.tv_orderoption.setText("待老师结课");
						order.setOptionflag(0);
					}
				} else {
					if (order.getTeacher_commit().equals("0")) {
						holder.tv_orderstate.setText("待结课");
						holder.tv_orderoption.setText("去结课");
						order.setOptionflag(3);
					} else {
						holder.tv_orderstate.setText("待结课");
						holder.tv_orderoption.setText("待学生结课");
						order.setOptionflag(0);
					}
				}
			}
			
			// Runs after the block above and overrides its labels once the viewer has commented.
			// For example, a student whose student_comment is "1" and whose teacher_comment is "0"
			// sees the waiting-for-teacher label, with flag 0.
			if (mAccount != null && mAccount.getIsteacher().equals("0")) {
				if (order.getStudent_comment().equals("1")) {
					if (order.getTeacher_comment().equals("1")) {
						holder.tv_orderstate.setText("已评价");
						holder.tv_orderoption.setText("已评价");
					} else {
						holder.tv_orderstate.setText("待老师评价");
						holder.tv_orderoption.setText("待老师评价");
					}
					order.setOptionflag(0);
				}
			} else {
				if(order.getTeacher_comment().equals("1")){
					if (order.getStudent_comment().equals("1")) {
						holder.tv_orderstate.setText("已评价");
						holder.tv_orderoption.setText("已评价");
					} else{
						holder.tv_orderstate.setText("待学生评价");
						holder.tv_orderoption.setText("待学生评价");
					}
					order.setOptionflag(0);
				}
			}

		} else if (order.getStatus().equals("2")) {
			holder.tv_orderstate.setText("已取消");
			holder.tv_orderoption.setText("");
		} else if (order.getStatus().equals("3")) {
			holder.tv_orderstate.setText("已退款");
			holder.tv_orderoption.setText("");
		}
		
		// A new listener is set on every bind, so a recycled row always acts on the order it now
		// shows. The flag is read when the tap happens, not when the row is bound.
		holder.tv_orderoption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("order","flag = " + order.getOptionflag());
				if(order.getOptionflag() == 1){
					// Casts the adapter's context to Activity. The adapter must be built with an
					// Activity for payment to work.
					PayOrder pay = new PayOrder((Activity) mContext);
					pay.pay("e师无忧", course.getSubject(),
							order.getActualprice(), order.getOrdernum(),
							order.getTruename());
				}else if(order.getOptionflag() == 2){
					// Opens the comment screen only when the login check returns an account. The
					// teacher id comes from the first order item and the student id from the
					// order's userid.
					if (UserUtils.getInstance().CheckLogin(mContext, true) != null) {
						Intent intent = new Intent(mContext, ParentAddCommentActivity.class);
						intent.putExtra("teacherid", order.getOrderitem()[0].getTeacherid());
						intent.putExtra("studentid", order.getUserid());
						intent.putExtra("orderid", order.getOrderid());
						mContext.startActivity(intent);
					}
				}else if(order.getOptionflag() == 3){
					orderUpdate(pos);
				}
			}
		});

		return convertView;
	}

	/**
	 * 结课：提交学生或老师的结课确认
	 */
	private void orderUpdate(final int position) {
		
		// Looks the order up by position when the tap happens. The callbacks capture this same
		// object, so the success path updates the Order instance that the row shows.
		final Order order = orders.get(position);
		
		final Account mAccount = LoginUtils.getInstance().getAccount();
		// With no logged-in account, no request is sent and only the failure toast appears.
		if (mAccount != null) {
			String action = "";
			if (mAccount.getIsteacher().equals("0")) {
				action = "student_commit";
			} else {
				action = "teacher_commit";
			}
			RequestParams params = new RequestParams();
			params.put("session_id", UserUtils.getInstance().getSessionId());
			params.put("act", action);
			params.put("orderid", order.getOrderid());
			Log.i("course", params.toString());
			// The library calls onStart before the request and onFinish after it. On failure,
			// onFailure and then onFinish both close the dialog; closeProgress checks isShowing,
			// so the second call does nothing.
			EJiaJiaoHttpClient.httpPost("/i/order/order_update.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							Toast.makeText(mContext, "网络异常，请稍后再试",
									Toast.LENGTH_SHORT).show();
							closeProgress();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							closeProgress();
						}

						@Override
						public void onStart() {
							super.onStart();
							showProgress();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
							}.getType();
							// The body is parsed into the generic response wrapper. A null result
							// or any code other than 1 counts as a rejection.
							EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils
									.json2bean(responseBody, type);
							// The local flag is set once the server has accepted. The refresh then
							// moves the row to waiting on the other side, or to commenting.
							if (eJiaJiaoResponse != null && eJiaJiaoResponse.getCode() == 1) {
								if(mAccount.getIsteacher().equals("0")){
									order.setStudent_commit("1");
								}else{
									order.setTeacher_commit("1");
								}
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, "确认失败", Toast.LENGTH_LONG).show();
							}
						}
					});
		} else {
			Toast.makeText(mContext, "确认失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Caches the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {

		TextView tv_subject;
		TextView tv_ordertime;
		TextView tv_orderstate;
		TextView tv_teachplace;
		TextView tv_coursetype;
		TextView tv_teacherschool;
		TextView tv_classhours;
		TextView tv_teachername;
		TextView tv_ordermoney;
		TextView tv_orderoption;

		private RoundAngleImageView img_avator;
	}

	/**
	 * Shows the dialog only if it is not already up, so two overlapping requests don't stack it.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
