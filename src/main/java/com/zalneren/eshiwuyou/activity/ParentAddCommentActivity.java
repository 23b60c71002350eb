/*
 * Lets a user post a text comment with a star rating for an order. Teacher, student and order ids
 * come from the intent, and mScore follows the rating bar and drives the good/medium/bad label.
 * addComment posts the content, star and order id to one of two endpoints, chosen by whether the
 * logged-in account is a teacher. Response code 1 sets RESULT_OK and closes the screen. The
 * server's detail message appears as a toast for every response that parses.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 *添加评论
 */
public class ParentAddCommentActivity extends BaseActivity implements
		View.OnClickListener,RatingBar.OnRatingBarChangeListener {

	private Button addComment;
	private TextView mBackTv;
	private TextView addComment2;
	private EditText comment;//评论内容

	private RatingBar ratingBar_Indicator;
	private TextView tv_start;
	
	private String teacherid;//老师id
	private String studentid;
	private String orderid;
	/**
	 * Starting rating, pushed to the bar in setContentLayout. It is sent as a float string, for
	 * example "4.0".
	 */
	private float mScore = 4;
	private ProgressDialog progressDialog; // 加载框

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_par_add_comment);
		
		this.teacherid = getIntent().getStringExtra("teacherid");
		this.studentid = getIntent().getStringExtra("studentid");
		this.orderid = getIntent().getStringExtra("orderid");
		// Looked up here rather than in findViewById; this is valid because setContentView has
		// already run.
		this.ratingBar_Indicator = (RatingBar) findViewById(R.id.ratingbar_Indicator);
		this.ratingBar_Indicator.setOnRatingBarChangeListener(this);
		this.ratingBar_Indicator.setRating(mScore);
		
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.addCommentBackTv);
		comment = (EditText) findViewById(R.id.commentEt);
		addComment = (Button) findViewById(R.id.addComment);
		addComment2 = (TextView) findViewById(R.id.addComment2);
		
		tv_start = (TextView) findViewById(R.id.tv_start);
		

	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		
		// The button and the text view both trigger the same submission.
		addComment.setOnClickListener(this);
		addComment2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addCommentBackTv:
			finish();
			break;
		case R.id.addComment2:
			addComment();
			break;
		case R.id.addComment:
			addComment();
			break;
		default:
			break;
		}
	}

	private void addComment() {
		if (TextUtils.isEmpty(comment.getText().toString())) {
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String strSessionId = UserUtils.getInstance().getSessionId2(mContext);
			// Without a session id, nothing is sent and no message is shown.
			if (strSessionId != null) {
				Account mAccount = LoginUtils.getInstance().getAccount();
				RequestParams params = new RequestParams();
				params.put("session_id", strSessionId);
				params.put("orderid", orderid);
				params.put("content", comment.getText().toString());
				params.put("star", String.valueOf(mScore));
				String url;
				// An account whose isteacher is "0" posts to the student endpoint with teacherid.
				// Any other account, including a null one, posts to the teacher endpoint with
				// studentid.
				if (mAccount!=null&&mAccount.getIsteacher().equals("0")) {
					url = "/i/comment_add.php";
					params.put("teacherid", teacherid);
				} else {
					url = "/i/teacher/comment_add.php";
					params.put("studentid", studentid);
				}
				

				EJiaJiaoHttpClient.httpPost(url, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								super.onFailure(arg0, arg1, arg2, arg3);
								Toast mToast = Toast.makeText(mContext, "网络异常",
										Toast.LENGTH_SHORT);
								mToast.setGravity(Gravity.CENTER, 0, 0);
								mToast.show();

								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							@Override
							public void onStart() {
								super.onStart();
								if (progressDialog != null
										&& !progressDialog.isShowing()) {
									progressDialog.show();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								super.onSuccess(arg0, arg1, arg2);
								Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {
								}.getType();
								EJiaJiaoResponse<Object[]> eJiaJiaoResponse = JsonUtils
										.json2bean(arg2, type);
								if (eJiaJiaoResponse != null) {
									// RESULT_OK with an empty intent tells the calling activity
									// the comment was saved. The detail toast below still shows
									// for both success and failure codes.
									if (eJiaJiaoResponse.getCode() == 1) {

										Intent intent = new Intent();
										setResult(Activity.RESULT_OK, intent);
										finish();
									}
									Toast mToast = Toast.makeText(mContext,
											eJiaJiaoResponse.getDetail(),
											Toast.LENGTH_SHORT);
									mToast.setGravity(Gravity.CENTER, 0, 0);
									mToast.show();

								}
							}
						});

			}

		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Thresholds: below 2 is 差评, from 2 up to but not including 4 is 中评, and 4 or more is 好评;
		// for example, 3.5 gives 中评. The null check skips the label if tv_start has not been
		// assigned yet.
		mScore = ratingBar_Indicator.getRating();
		if (tv_start != null) {
			if (mScore < 2) {
				tv_start.setText("差评");
			} else if (mScore < 4) {
				tv_start.setText("中评");
			} else if (mScore >= 4) {
				tv_start.setText("好评");
			}
		}

	}

}
