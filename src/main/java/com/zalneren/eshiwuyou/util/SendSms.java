/*
 * Requests SMS verification codes for a phone number and shows the server's answer as a centered
 * toast. Both send methods store the code and phone in fields, post them as "mobile" and
 * "mobile_code", and share sendSMSHandler. The two methods differ only in the endpoint they call,
 * one of them for resetting a password.
 */
package com.zalneren.eshiwuyou.util;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class SendSms {

	/**
	 * Written only by sendSMSHandler when a response parses; it is 0 before that.
	 */
	private int code;
	private String phone;
	private String mobile_code;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobileCode(String mobile_Code) {
		return mobile_code;
	}
	public void setMobileCode(String mobile_Code) {
		mobile_code = mobile_Code;
	}
	
	/**
	 * The request runs asynchronously; the server's reply reaches sendSMSHandler later.
	 */
	public int sendMobileCode(String mobile_Code, String phone){
		mobile_code = mobile_Code;
		this.phone = phone;
		RequestParams params = new RequestParams();
		params.put("mobile", this.phone);
		params.put("mobile_code", mobile_code);
		Log.i("mobile", params.toString());
		EJiaJiaoHttpClient.httpPost("/sms/sms.php", params, sendSMSHandler);
		
		return code;
	}
	
   /**
    * Same parameters as sendMobileCode, posted to the password-reset endpoint.
    */
   public int sendResetPwdMobileCode(String mobile_Code, String phone){
		
		mobile_code = mobile_Code;
		this.phone = phone;
		RequestParams params = new RequestParams();
		params.put("mobile", this.phone);
		params.put("mobile_code", mobile_code);
		Log.i("mobile", params.toString());
		EJiaJiaoHttpClient.httpPost("/sms/sms_resetpwd.php", params, sendSMSHandler);
		
		return code;
	}
	
	/**
	 * One handler per instance handles responses from both send methods.
	 */
	private AsyncHttpResponseHandler sendSMSHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int httpStatusCode, Header[] headers,
				byte[] responseBody) {
			super.onSuccess(httpStatusCode, headers, responseBody);
			
			Type type = new TypeToken<EJiaJiaoResponse<Object>>(){}.getType();
			EJiaJiaoResponse<Object> response = JsonUtils.json2bean(responseBody, type);
			// If the body does not parse, nothing is shown and code is left unchanged.
			if (response!=null) {
				code = response.getCode();
				String message = response.getDetail();
				Log.i("mobile", "code = " + code + ", detail = " + message);
				// Code 3 shows a fixed message that the phone number already exists, in place of
				// the server's detail; every other code shows the server's detail text.
				if (code == 3) {
					Toast toast = Toast.makeText(EJiaJiaoApp.getInstance(),"该手机号已存在！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					Toast toast = Toast.makeText(EJiaJiaoApp.getInstance(), message, Toast.LENGTH_SHORT);
		    		toast.setGravity(Gravity.CENTER, 0, 0);
		    		toast.show();
				}
				
				System.err.println("----code----:"+code);
				
			}

		};
			@Override
			public void onStart() {
				super.onStart();
			
			}
			@Override
			public void onFinish() {
				super.onFinish();
				
			}
			// Network or HTTP errors show a generic retry message and leave code unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Toast toast = Toast.makeText(EJiaJiaoApp.getInstance(), "您的网络状况不太好，请稍后再试。。", Toast.LENGTH_SHORT);
	    		toast.setGravity(Gravity.CENTER, 0, 0);
	    		toast.show();
			}
		};
	
}
