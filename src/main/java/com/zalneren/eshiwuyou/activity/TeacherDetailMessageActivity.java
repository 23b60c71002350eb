/*
 * Shows the message thread between the signed-in teacher and one contact and lets the teacher send
 * new messages to that contact. The contact's id, nickname and small logo come from the launching
 * Intent. initData loads the whole thread and marks each message as the teacher's own or the
 * contact's. A successful send appends the message the server returns to the same adapter.
 * initWidgets reads the nickname set in setContentLayout and the views found in findViewById, so
 * those two must run first.
 */
package com.zalneren.eshiwuyou.activity;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.DetailMessageAdapter;
import com.zalneren.eshiwuyou.bean.Account2;
import com.zalneren.eshiwuyou.bean.MessageDetails;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.CountUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils2;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息界面
 */
public class TeacherDetailMessageActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMessageEt;
    private Button mMessageBtn;
    private TextView mBackTv, mTitle;
    private PullToRefreshListView mMsgList;
    private DetailMessageAdapter mMDetailMessageAdapter;
    /**
     * Id of the other party, sent as "otheruserid" when loading and "ReceiverId" when sending.
     */
    private String mContactId;
    /**
     * Sent with the load request and also compared with each message's sender id to spot the
     * teacher's own messages.
     */
    private String mSessionId;
    private String mNickName;
    private Account2 mAccount;

    /**
     * Logo path for the contact's messages, applied exactly as it arrived in the Intent.
     */
    private String mLogoSmall;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_detail_message);

        Intent intent = getIntent();

        // If an extra is absent from the Intent, or there is no Intent, the matching field stays
        // null.
        if (intent != null) {
            mContactId = intent.getStringExtra("ContactId");
            mNickName = intent.getStringExtra("NickName");
            mLogoSmall = intent.getStringExtra("logoSmall");
        }
    }

    @Override
    public void findViewById() {
        mMessageEt = (EditText) findViewById(R.id.messageEt);
        mMessageBtn = (Button) findViewById(R.id.messageSendBtn);
        mMessageBtn.setOnClickListener(this);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mBackTv = (TextView) findViewById(R.id.detailMsgBackTv);
        mMsgList = (PullToRefreshListView) findViewById(R.id.detailMsgList);

        // The adapter starts empty and is filled by initData.
        mMDetailMessageAdapter = new DetailMessageAdapter(this);

        mMsgList.setAdapter(mMDetailMessageAdapter);
    }

    @Override
    public void initWidgets() {
        // May be null; the teacher's own messages then keep the nickname and logo the server sent.
        mAccount = LoginUtils2.getInstance().getAccount2();
        mBackTv.setOnClickListener(this);
        mSessionId = UserUtils.getInstance().getSessionId();
        mTitle.setText(mNickName);

        // Runs last because it needs mSessionId, mContactId and the adapter already set.
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams();

        params.put("session_id", mSessionId);
        params.put("otheruserid", mContactId);
        // Page 0 with a page size of 20000 fetches the whole thread in one reply; this screen has
        // no paging.
        params.put("pageno", "0");
        params.put("pagesize", "20000");

        EJiaJiaoHttpClient.httpPost("/i/msg_dialog.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                System.err.println("----message---" + new String(responseBody));
                Type type = new TypeToken<EJiaJiaoResponse<MessageDetails[]>>() {
                }.getType();

                EJiaJiaoResponse<MessageDetails[]> eJiaJiaoResponse = JsonUtils.json2bean(
                        responseBody, type);

                if (eJiaJiaoResponse != null) {
                    if (eJiaJiaoResponse.getCode() == 1) {
                        MessageDetails[] temp = eJiaJiaoResponse.getData();
                        List<MessageDetails> messageDetails = new ArrayList<MessageDetails>();

                        for (MessageDetails message : temp) {

                            // A message counts as the teacher's own only when its sender id equals
                            // the session id string, e.g. sender "s1" with session "s1" gives
                            // isSelf true.
                            if (message.getSenderId().equals(mSessionId)) {
                                message.setIsSelf(true);
                                if (mAccount != null) {
                                    message.setNickName(mAccount.getTeacher_basic().nickname);
                                    // The account's relative logo path is appended to this prefix
                                    // to form the full logo address.
                                    message.setUserlogoSmall(HttpConsts.url("http://www.tutor-service.example/")
                                            + mAccount.getTeacher_basic().userlogo_small);
                                }
                            } else {
                                message.setIsSelf(false);
                                message.setNickName(mNickName);
                                message.setUserlogoSmall(mLogoSmall);
                            }

                            messageDetails.add(message);
                        }

                        // Replaces everything in the adapter with the freshly built list rather
                        // than merging.
                        mMDetailMessageAdapter.updateData(messageDetails);

                        // Each successful load lowers the stored unread count by exactly one,
                        // however many messages arrived, and never takes it below zero.
                        int count = CountUtils.getMessageUnReadCount();

                        if (count > 0) {
                            CountUtils.saveMessageUnReadCount(count - 1);
                        }

                    } else {
                        // Any code other than 1 shows the server's detail text; a reply that
                        // cannot be parsed shows nothing.
                        Toast.makeText(TeacherDetailMessageActivity.this, eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detailMsgBackTv:
            finish();
            break;

        case R.id.messageSendBtn:

            // Trimmed first, so input made only of whitespace is never sent.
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

        // The session id is read again here rather than taken from mSessionId.
        params.put("session_id", UserUtils.getInstance().getSessionId());
        params.put("ReceiverId", mContactId);
        params.put("Content", msg);

        System.err.println("--MessageParams--:" + mContactId);

        EJiaJiaoHttpClient.httpPost("/i/msg_add.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                error.printStackTrace();
                Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                Type type = new TypeToken<EJiaJiaoResponse<MessageDetails[]>>() {
                }.getType();

                EJiaJiaoResponse<MessageDetails[]> eJiaJiaoResponse = JsonUtils.json2bean(
                        responseBody, type);

                if (eJiaJiaoResponse != null) {
                    if (eJiaJiaoResponse.getCode() == 1) {

                        MessageDetails[] messages = eJiaJiaoResponse.getData();

                        // Only the first element of the returned array is used, as the stored copy
                        // of the message just sent.
                        MessageDetails details = messages[0];

                        details.setIsSelf(true);
                        if (mAccount != null) {
                            details.setNickName(mAccount.getTeacher_basic().getNickname());
                            details.setUserlogoSmall(mAccount.getTeacher_basic().getUserlogo_small());
                        }
                        mMDetailMessageAdapter.add(details);
                        // Scrolls to the last row so the appended message is in view.
                        mMsgList.getRefreshableView().setSelection(mMDetailMessageAdapter.getCount() - 1);
                        // The input is cleared only when the code is 1, so text that failed to
                        // send stays in the box.
                        mMessageEt.setText("");
                    }

                    // The server's detail text is shown after every parsed reply, whether it
                    // reports success or failure.
                    Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
