/*
 * Shows the message thread between the logged-in user and one contact, whose id, nickname and
 * small logo come from the intent. When a session id is available, initWidgets loads the whole
 * dialog from /i/msg_dialog.php in one large page. Each message is marked as the user's own or the
 * contact's, and gets a display name and avatar, before the list goes to the adapter. Sending
 * POSTs to /i/msg_add.php and appends the message the server returns. mSessionId, mAccount,
 * mContactId and the adapter are shared by these steps.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.DetailMessageAdapter;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.MessageDetails;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class DetailMessageActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;
	private TextView mBackTv;
	private PullToRefreshListView mMsgList;
	private DetailMessageAdapter mMDetailMessageAdapter;
	
	private EditText mMessageEt;
	private Button mMessageBtn;
	private String mSessionId;
	private String mContactId;
	private String mNickName;
	private String mLogoSmall;
	private ImageView img_mine;//教师的头像
	private Account mAccount;//用户自己

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_message);
		Intent newIntent = getIntent();
		if (newIntent != null) {
			// With no intent, these stay null; mContactId is then sent as the other user id and
			// the receiver id.
			mContactId = newIntent.getStringExtra("ContactId");
			mNickName = newIntent.getStringExtra("NickName");
			mLogoSmall = newIntent.getStringExtra("logoSmall");
		}
	}

	@Override
	public void findViewById() {
		mMessageEt = (EditText) findViewById(R.id.messageEt);
		mMessageBtn = (Button) findViewById(R.id.messageSendBtn);
		mMessageBtn.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.tv_title);
		mBackTv = (TextView) findViewById(R.id.detailMsgBackTv);
		mMsgList = (PullToRefreshListView) findViewById(R.id.detailMsgList);
		// The adapter is attached empty; initData fills it later.
		mMDetailMessageAdapter = new DetailMessageAdapter(this);
		mMsgList.setAdapter(mMDetailMessageAdapter);
	}

	@Override
	public void initWidgets() {
		// Without a session id, the back view gets no listener, the title is not set, the header
		// image is not wired and no messages load.
		String strSessionid=UserUtils.getInstance().getSessionId2(mContext);
		System.err.println("------strSessionid:"+strSessionid);
		if (strSessionid!=null) {
			mSessionId = strSessionid;
			mAccount = LoginUtils.getInstance().getAccount();
			mBackTv.setOnClickListener(this);
			mTitle.setText(mNickName);
			// img_mine is looked up here, not in findViewById, so it only responds to clicks when
			// a session exists.
			img_mine =(ImageView)findViewById(R.id.img_mine);
			img_mine.setOnClickListener(this);
			initData();
		}
		
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("session_id", mSessionId);
		params.put("otheruserid", mContactId);
		// Page 0 with a page size of 20000 asks for the whole thread in a single response.
		params.put("pageno", "0");
		params.put("pagesize", "20000");
		
		EJiaJiaoHttpClient.httpPost("/i/msg_dialog.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						System.err.println("----MessageOfDetail---"+new String(responseBody));
						Type type = new TypeToken<EJiaJiaoResponse<MessageDetails[]>>(){}.getType();
						EJiaJiaoResponse<MessageDetails[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								MessageDetails[] temp = eJiaJiaoResponse.getData();
								List<MessageDetails> messageDetails = new ArrayList<MessageDetails>();
								for(MessageDetails message : temp){										
									// A message counts as the user's own when its sender id equals
									// the session id string; getSenderId() must be non-null here
									// or this throws.
									if (message.getSenderId().equals(mSessionId)) {
										// 自己发送的消息
										message.setIsSelf(true);
										if (mAccount != null) {
											String nickName = mAccount.getNickname();
											// The account's nickname and logo replace the server
											// values only when they are non-empty, so blank
											// account data keeps what the server sent.
											if (!TextUtils.isEmpty(nickName)) {
												message.setNickName(nickName);
											}
											String userLogo = mAccount.getUserlogo_small(); 
											if (!TextUtils.isEmpty(userLogo)) {
												message.setUserlogoSmall(userLogo);
											}
										}
									} else {
										// 对方发送的消息
										message.setIsSelf(false);
										// The contact's messages use the nickname and logo passed
										// in the intent, not values from the server response.
										message.setNickName(mNickName);
										message.setUserlogoSmall(mLogoSmall);
									}
									messageDetails.add(message);
								}
								// The list is built in server order and handed to the adapter in
								// one call.
								mMDetailMessageAdapter.updateData(messageDetails);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onClick(View view) {
		Log.i("msg", String.valueOf(view.getId()));
		switch (view.getId()) {
		case R.id.detailMsgBackTv:
			finish();
			break;
		case R.id.img_mine://查看老师
			// Only the contact id is passed as teacherid; the other four extras are empty strings.
			Intent intent = new Intent(this,TeacherDetailsActivity.class);
			String teacherid = mContactId;
			String teacher_userid ="";
			String phoneno="";
			String teacherName="";
			String teacherSmallLogo="";
			
			intent.putExtra("teacherid",teacherid);
			intent.putExtra("teacher_userid", teacher_userid);
			intent.putExtra("phoneno", phoneno);
			intent.putExtra("teacherName", teacherName);
			intent.putExtra("teacherSmallLogo", teacherSmallLogo);
			
			startActivity(intent);
			break;
		case R.id.messageSendBtn:
			// The text is trimmed, so input of only spaces becomes "" and nothing is sent.
			String msg = mMessageEt.getText().toString().trim();
			if (!TextUtils.isEmpty(msg)) {
				sendMessage(msg);
			}
			
			
			break;
		default:
			break;
		}
	}

	private void sendMessage(String msg) {
		RequestParams params = new RequestParams();

		// The session id is read again here rather than taken from mSessionId; if it is null, no
		// request is made and there is no feedback.
		String strSessionId = UserUtils.getInstance().getSessionId2(mContext);
		if(strSessionId!=null){
			params.put("session_id", strSessionId);
			params.put("ReceiverId", mContactId);
			params.put("Content", msg);
			EJiaJiaoHttpClient.httpPost("/i/msg_add.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							Type type = new TypeToken<EJiaJiaoResponse<MessageDetails[]>>(){}.getType();
							EJiaJiaoResponse<MessageDetails[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
							if (eJiaJiaoResponse != null) {
								if (eJiaJiaoResponse.getCode() == 1) {
									// The first element of the returned array is taken as the
									// stored copy of the sent message.
									MessageDetails detail = eJiaJiaoResponse.getData()[0];
									detail.setIsSelf(true);
									// 自己发送的消息
									if (mAccount != null) {
										detail.setNickName(mAccount.getNickname());
										detail.setUserlogoSmall(mAccount.getUserlogo_small());
									}
									mMDetailMessageAdapter.add(detail);
									// Scrolls to the last row (count minus one) so the new message
									// is visible.
									mMsgList.getRefreshableView()
											.setSelection(mMDetailMessageAdapter.getCount() - 1);
									// The input is cleared only on success, so the text stays in
									// place when sending fails.
									mMessageEt.setText("");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							error.printStackTrace();
							// Any transport failure gives only a toast; the typed text is kept for
							// another try.
							Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
						}
					});
		}
		
	}

}
