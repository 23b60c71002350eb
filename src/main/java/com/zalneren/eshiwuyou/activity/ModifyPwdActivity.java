/*
 * Lets a signed-in user change their password. Tapping confirm checks the three fields, hashes the
 * old and new passwords with a 16-length MD5, and posts them with the session id. mModifyHandler
 * closes the screen when the response code is 1 and shows the server's detail text whenever the
 * response parses.
 */
package com.zalneren.eshiwuyou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{

	private TextView mBackTv,mConfirmTv;
	private EditText mPwdOldEt,mPwdEt1;
	private String mOld,mFinalPwd;
	private EditText mPwdEt2;
	
	/**
	 * Shared by every modify() call. A parsed response always shows its detail text, on success
	 * and on failure alike; a body that does not parse shows nothing.
	 */
	private AsyncHttpResponseHandler mModifyHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			super.onFailure(arg0, arg1, arg2, arg3);
			Toast.makeText(mContext, "修改密码失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			super.onSuccess(arg0, arg1, arg2);
			Type type = new TypeToken<EJiaJiaoResponse<Object>>() {}.getType();
			EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils
					.json2bean(arg2, type);
			if (eJiaJiaoResponse != null) {
				int code = eJiaJiaoResponse.getCode();
				String message = eJiaJiaoResponse.getDetail();
				if (1 == code) {
					finish();
				}
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.modify_pwd);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.modifyBackTv);
		mPwdOldEt = (EditText) findViewById(R.id.modifyPwdOldEt);
		mPwdEt1 = (EditText) findViewById(R.id.modifyPwdEt1);
		mPwdEt2 = (EditText) findViewById(R.id.modifyPwdEt2);
		mConfirmTv = (TextView) findViewById(R.id.modifyConfirmTv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		mConfirmTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifyBackTv:
			finish();
			break;
		case R.id.modifyConfirmTv:
			validate();
			break;
		}
	}
	
	/**
	 * 验证密码
	 */
	private void validate(){
		// Values are trimmed, so input that is all spaces counts as empty, and surrounding spaces
		// are dropped before hashing.
		String oldPwd = mPwdOldEt.getText().toString().trim();
		String password1 = mPwdEt1.getText().toString().trim();
		String password2 = mPwdEt2.getText().toString().trim();
		// Checks run in order (old password empty, either new field empty, mismatch), and only the
		// first failing message is shown.
		if (TextUtils.isEmpty(oldPwd)) {
			Toast.makeText(mContext, "原始密码不能为空", Toast.LENGTH_SHORT).show();
		}else {
			if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if (password1.equals(password2)) {
					modify(oldPwd, password1);
				}else {
					Toast.makeText(mContext, "输入密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void modify(String oldPwd,String newPwd){
		// Only the hashed values are sent, never the typed text.
		String s = MD5.calcMD5(oldPwd,MD5.EncryptLength.EL_16);
		String s1 = MD5.calcMD5(newPwd,MD5.EncryptLength.EL_16);
		RequestParams params = new RequestParams();
		params.put("pwd_old", s);
		params.put("pwd_new", s1);
		// The session id tells the server which user is changing the password.
		params.put("session_id", UserUtils.getInstance().getSessionId());
		EJiaJiaoHttpClient.httpPost("/i/resetpwd.php", params, mModifyHandler);
	}
	
}
