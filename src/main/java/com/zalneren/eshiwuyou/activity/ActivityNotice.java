/*
 * Shows one system notice from the contact given in the "ContactId" extra. Once a session id is
 * found through UserUtils, initWidgets wires the back button, sets the title and posts to
 * "/i/msg_dialog.php" for the dialog with that contact. The success callback picks an admin
 * message sent by that contact and fills the date and content views with it.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.MessageDetails;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 系统通知界面
 */
public class ActivityNotice extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back; 
	private TextView tv_title; 
	
	private TextView tv_noticedate;
	private TextView tv_noticecontent;
	
	private String mSessionId;
	private String mContactId;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_notice);
		Intent intent = getIntent();
		if (intent != null) {
			// This can stay null when there is no intent; it is sent as otheruserid and matched
			// against each message's sender id.
			mContactId = intent.getStringExtra("ContactId");
		}
	}

	@Override
	public void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_noticedate = (TextView) findViewById(R.id.tv_noticedate);
		tv_noticecontent = (TextView) findViewById(R.id.tv_noticecontent);
	}

	@Override
	public void initWidgets() {
		
		String strSessionid = UserUtils.getInstance().getSessionId2(mContext);
		// A null session id skips the whole setup, leaving the title unset, the back button
		// without a listener and no request sent.
		if (strSessionid != null) {
			mSessionId = strSessionid;
			btn_back.setOnClickListener(this);
			tv_title.setText("通知");
			
			initData();
		}
		
		
	}
	
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("session_id", mSessionId);
		params.put("otheruserid", mContactId);
		// Page 0 with a page size of 20000 lets one request return up to that many messages of the
		// conversation.
		params.put("pageno", "0");
		params.put("pagesize", "20000");

		EJiaJiaoHttpClient.httpPost("/i/msg_dialog.php", params,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Type type = new TypeToken<EJiaJiaoResponse<MessageDetails[]>>() {
						}.getType();
						EJiaJiaoResponse<MessageDetails[]> eJiaJiaoResponse = JsonUtils
								.json2bean(responseBody, type);
						// Prints the raw body to stderr for every successful HTTP response, before
						// the parse result is checked.
						System.err.println("arg2:" + new String(responseBody));
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								MessageDetails[] temp = eJiaJiaoResponse.getData();
								System.err.println("getSize:" + temp.length);
								
								MessageDetails detail = null;
								// Keeps the last message, in array order, whose isAdmin is "1" and
								// whose sender is mContactId, since later matches overwrite
								// earlier ones. If nothing matches, the views keep their layout
								// text.
								for (MessageDetails mDetail : temp) {
									if (mDetail.getIsAdmin().equals("1")) {
										if (mDetail.getSenderId().equals(mContactId)) {
											detail = mDetail;
										}
									}
								}
								
								if (detail != null) {
									tv_noticedate.setText(detail.getSendDate());
									tv_noticecontent.setText(detail.getMsg());
								}
							}
						}
					}

				});
		
	}

}
