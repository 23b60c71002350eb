/*
 * Lets a user reset a forgotten password by confirming a six-digit SMS code and then posting the
 * new password to the server. Tapping the code button calls sendRandomCode. It keeps the code in
 * numCode and the phone it went to in codePhone. It also starts MyThread, which posts a countdown
 * to mUIhanHandler for the button label. Tapping submit runs validate. It checks the login name,
 * the code and both password fields in that order, and only then calls forgetPwd. forgetPwd shows
 * a spinner while the request runs and closes the screen if the server answers with code 1.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.MD5;
import com.zalneren.eshiwuyou.util.SendSms;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/**
 * 
 * @ClassName: ForgetPwdActivity  
 * @Description: 忘记密码界面
 *
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,Observer{
	
	private TextView mBackTv;
	private EditText mNameEt;
	private EditText mPWDEt1;
	private EditText mPWDEt2;
	private String mFinalName;
	private String mFinalPwd;
	private TextView tv_submit;
	private TextView tvReceive;
	private ProgressDialog progressDialog;
	private EditText etVerificationCode;
	private TextView tvGetveriCode;
	private Thread nThread;
	public  String numCode;
	// 接收验证码的手机号
	private String codePhone;
	/**
	 * Message id shared by MyThread, which sends countdown ticks, and onDestroy, which removes
	 * pending ticks.
	 */
	private static final int GET_VeriCode_MSG = 1000;
	
	/**
	 * Runs on the thread that built the activity, so the countdown thread can change the button
	 * text only through this handler.
	 */
	private Handler mUIhanHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case GET_VeriCode_MSG: 
				{
					// msg.obj is the boxed int from MyThread. Any value but -1 shows seconds left,
					// and -1 puts back the original label so the button works again.
					String str = String.valueOf(msg.obj);
					if(!str.equals("-1"))
						tvGetveriCode.setText(str + "秒后重发");
					else
						tvGetveriCode.setText("获取验证码");
					break;
	      		}
				default:
					break;
			}
		}
	};
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.forget_pwd);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView)findViewById(R.id.forgetBackTv);
		mNameEt = (EditText)findViewById(R.id.nameEt);
		mPWDEt1 = (EditText)findViewById(R.id.pwdEt1);
		mPWDEt2 = (EditText)findViewById(R.id.doublePwdEt1);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		tvGetveriCode=  (TextView)findViewById(R.id.tv_getvericode);
		etVerificationCode=(EditText)findViewById(R.id.et_verificationcode);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tvGetveriCode.setOnClickListener(this);
		LoginUtils.getInstance().addObserver(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forgetBackTv:
				finish();
				break;
			case R.id.tv_getvericode:
				// The label doubles as the lock on resending. While the countdown shows "N秒后重发"
				// the tap does nothing, and a new code can be sent only once the label reads
				// "获取验证码" again.
				String strTimer = tvGetveriCode.getText().toString().trim();
				if(strTimer.equals("获取验证码"))
					sendRandomCode(); 
				break;
			case R.id.tv_submit:
				validate();
				break;
			default:
				break;
		}
	}
		
	/**
	 * Counts the resend timer down once a second, ending with -1.
	 */
	class MyThread implements java.lang.Runnable {
	    /**
	     * Starting at 99 and stopping after -1 gives 101 ticks one second apart, so the button
	     * stays locked for about 101 seconds.
	     */
	    int limitMinuter = 99 ;
	    @Override
	    public void run() {
	        try {
	        	int i = limitMinuter;
	        	for (;i > -2; i--) 
	        	{
	        		Message message = mUIhanHandler.obtainMessage();
	        		message.what = GET_VeriCode_MSG;
	        		message.obj = i;
	        		mUIhanHandler.sendMessage(message);
	        		// If onDestroy interrupts the thread, sleep throws, the catch below prints it,
	        		// and the loop ends early.
	        		Thread.sleep(1000);
	        	}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}	
	/**
	 * @Description: 发送六位验证码
	 */
	private void sendRandomCode() {
		// nextInt(900000) yields 0 to 899999, so the code always runs from 100000 to 999999 and
		// has six digits. It is made before the phone check, so an invalid number still replaces
		// any earlier numCode.
		numCode = String.valueOf(100000 + new SecureRandom().nextInt(900000)); 
		SendSms sendSMS = new SendSms();
		String phone = mNameEt.getText().toString().trim();
		if(phone!=null&&!phone.equals("")&&StringUtils.isLegalPhoneNum(phone)){ 
			sendSMS.sendResetPwdMobileCode(numCode,phone);
			// Stored lowercased because validate lowercases the login name before comparing it
			// with codePhone.
			codePhone = phone.toLowerCase();
			nThread = new Thread(new MyThread());
			nThread.start();
		}else{
			Toast.makeText(mContext, "手机号为空或格式不正确", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * @Description: 忘记密码
	 */
	private void forgetPwd(){
		
		String phoneno = mNameEt.getText().toString().trim().toLowerCase();
		String pwd1 = mPWDEt1.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		params.put("phoneno", phoneno);
		// The server receives the MD5.calcMD5 result at EL_16 length, not the raw field text.
		params.put("pwd1", MD5.calcMD5(pwd1, MD5.EncryptLength.EL_16));
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在修改密码，请稍后。。。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A touch outside hides the dialog but leaves the request running.
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
	
		EJiaJiaoHttpClient.httpPost("/i/forgetpwd.php", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast.makeText(mContext, "修改失败，您的网络状况不太好，请稍后再试。。。", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type type = new TypeToken<EJiaJiaoResponse<Object>>() {}.getType();
				// A reply that cannot be parsed gives null; then the dialog is closed and no
				// message is shown.
				EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
				progressDialog.dismiss();
				if(eJiaJiaoResponse != null){
					if (1 == eJiaJiaoResponse.getCode()) {
						// On success the phone number is saved as the user name in the "user"
						// preferences, then the screen closes.
						SharedPreferenceUtil sp = new SharedPreferenceUtil(mContext, "user");
						sp.setUserName(phoneno);
						Toast toast = Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						ForgetPwdActivity.this.finish();
					} else {
						Toast toast = Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		});
	}
	
	/**
	 * Stops at the first failed check with a toast, so forgetPwd runs only when every check
	 * passes.
	 */
	private void validate(){
		
		String strLogName = mNameEt.getText().toString().trim().toLowerCase();
		String password1 = mPWDEt1.getText().toString().trim();
		String password2 = mPWDEt2.getText().toString().trim();
		String veriCode	   = etVerificationCode.getText().toString().trim();
	
			// A name with no "@" must be a non-empty legal phone number. A name with "@" is
			// checked as an email address instead.
			if(-1==strLogName.indexOf("@"))
			{
				if(!TextUtils.isEmpty(strLogName))
				{
					if(!StringUtils.isLegalPhoneNum(strLogName))
					{
						Toast.makeText(mContext, "手机号码不正确", Toast.LENGTH_SHORT).show();
						return ;
					}
				}
				else
				{
					Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
					return ;
				}
			}
			if(-1!=strLogName.indexOf("@"))
			{
				if(!StringUtils.isLegalEMailAddr(strLogName))
				{
					Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return ;
				}
			}
			
			if(!TextUtils.isEmpty(veriCode))
			{
				// The code must match the one last sent, and the name must match the phone it was
				// sent to. If no code was sent yet, numCode is null, equals returns false and the
				// check fails.
				if(!veriCode.equals(this.numCode) || !strLogName.equals(codePhone))
				{
					Log.i("regist", "veriCode ------------- ");
					Toast toast = Toast.makeText(mContext, "验证码不正确", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}
			else
			{
				Toast toast = Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return ;
			}
			if(TextUtils.isEmpty(password1)||TextUtils.isEmpty(password2))
			{
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Both fields are trimmed before comparing, so "abc " and "abc" count as equal.
				if(password1.equals(password2))
				{
					forgetPwd();
				}
				else
				{
					Toast.makeText(mContext, "输入密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
	}


	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initWidgets. It also stops the countdown and drops
		// queued ticks so the handler does not touch views after the activity is gone.
		LoginUtils.getInstance().deleteObserver(this);
		if (nThread != null) {
			nThread.interrupt();
		}
		mUIhanHandler.removeMessages(GET_VeriCode_MSG);
		super.onDestroy();
	}
		
	
	
}
