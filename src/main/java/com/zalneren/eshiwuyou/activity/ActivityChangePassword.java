/*
 * Lets a logged-in user change their password. changePwd validates the three text fields, and
 * modify hashes the old and new passwords and posts them with the user's decrypted phone number.
 * mModifyHandler then handles the reply. modify creates the progress dialog and the handler
 * dismisses it on every outcome, so the handler relies on modify having run first. On code 1 the
 * stored login is refreshed with the newly hashed password before the screen closes.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.DESUtil;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 重置密码
 *
 */
public class ActivityChangePassword extends BaseActivity implements View.OnClickListener{
	
	private ProgressDialog progressDialog;
	//输入旧密码
	private EditText et_oldpsw;
	//输入新密码1
	private EditText et_newpsw;
	//输入新密码2
	private EditText et_newpsw2;
	
	private ImageButton btn_back;
	private TextView tv_confirm,tv_title;//完成，标题

	
	//重设密码回调函数
	private AsyncHttpResponseHandler mModifyHandler = new AsyncHttpResponseHandler()
	{
		
		// The body is parsed as a response with an untyped payload, and only code and detail are
		// read. A null parse result counts as failure and gets a generic message instead of the
		// server's detail.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
		{
			super.onSuccess(statusCode, headers, responseBody);
			Type type = new TypeToken<EJiaJiaoResponse<Object>>(){}.getType();
			EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
			if (eJiaJiaoResponse != null)
			{
				int code = eJiaJiaoResponse.getCode();
				String message = eJiaJiaoResponse.getDetail();
				//如果修改密码成功，用新密码来更新数据库，并关闭当前窗口
				if(1 == code)
				{
					// The stored user name holds the phone number as Base64 of DES ciphertext, so
					// it is decoded and then decrypted before use.
					String phoneNo = UserUtils.getInstance().getUser().getName();
					phoneNo=DESUtil.decrypt(Base64.decode(phoneNo, Base64.DEFAULT));
					// Re-reads the new password from the field and hashes it the same way modify
					// hashed pwd2, so the login call gets the same hashed form that was sent.
					String newPwd=et_newpsw.getText().toString().trim();
					newPwd = MD5.calcMD5(newPwd, MD5.EncryptLength.EL_16);
					LoginUtils.getInstance().login(phoneNo, newPwd);
					progressDialog.dismiss();
					finish();
				}			
				else
				{
					progressDialog.dismiss();
				}
				// The server's detail is shown for both success and failure codes; on success it
				// appears after finish has been requested.
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
			else
			{
				progressDialog.dismiss();
				Toast.makeText(mContext, "修改失败，请稍后再试。。。", Toast.LENGTH_SHORT).show();
			}
		}
		
		// On a network or HTTP failure only the dialog is dismissed and a generic message is
		// shown; the screen stays open so the user can submit again.
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error)
		{
			super.onFailure(statusCode, headers, responseBody, error);
			progressDialog.dismiss();
			Toast.makeText(mContext, "修改失败，您的网络状况不太好，请稍后再试。。。", Toast.LENGTH_SHORT).show();

		}
	};

	
	@Override
	public void setContentLayout(){
		setContentView(R.layout.activity_change_password);
	}

	@Override
	public void findViewById()
	{
		et_oldpsw = (EditText)findViewById(R.id.et_oldpsw);
		et_newpsw = (EditText)findViewById(R.id.et_newpsw);
		et_newpsw2 = (EditText)findViewById(R.id.et_newpsw2);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		tv_title = (TextView)findViewById(R.id.tv_title);

	}

	@Override
	public void initWidgets() {
		tv_confirm.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_confirm:
			changePwd();
			break;
		case R.id.btn_back:
			System.err.print("btnBack");
			finish();
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * 检查修改密码参数
	 */
	private void changePwd()
	{
		
		String oldPwd = et_oldpsw.getText().toString().trim();
		String password1 = et_newpsw.getText().toString().trim();
		String password2 = et_newpsw2.getText().toString().trim();

		// Checks run in this order: old password present, both new entries present, entries equal.
		// Only the first failing check shows a message, and no request is sent.
		if(TextUtils.isEmpty(oldPwd)){
			Toast.makeText(mContext, "原始密码不能为空",Toast.LENGTH_SHORT).show();
		}else{
			if (!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2))
			{
				// Compares the trimmed text, so "abc " and "abc" count as matching.
				if(password1.equals(password2))
				{
					modify(oldPwd,password1);
					
				} else {
					Toast.makeText(mContext, "输入密码不一致",Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(mContext, "密码不能为空",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 修改登录密码
	 * 	
	 * @param oldPwd
	 * @param newPwd
	 */
	private void modify(String oldPwd,String newPwd)
	{

		// Both values are hashed to the 16-length MD5 form before sending; the success handler
		// logs in with the same hashing.
		oldPwd = MD5.calcMD5(oldPwd, MD5.EncryptLength.EL_16);
		newPwd = MD5.calcMD5(newPwd, MD5.EncryptLength.EL_16);
		RequestParams params = new RequestParams();
		String phoneNo = UserUtils.getInstance().getUser().getName();
		Log.i("reset", "phoneno = ");
		phoneNo=DESUtil.decrypt(Base64.decode(phoneNo, Base64.DEFAULT));
		params.put("phoneno", phoneNo);
		params.put("pwd1", oldPwd);
		params.put("pwd2", newPwd);
		// Touching outside hides the dialog but does not stop the request; the handler still runs
		// and calls dismiss.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在修改密码，请稍后。。。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		EJiaJiaoHttpClient.httpPost("/i/resetpwd.php", params, mModifyHandler);
	}
}
