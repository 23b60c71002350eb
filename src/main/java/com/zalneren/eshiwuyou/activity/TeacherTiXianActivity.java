/*
 * Lets a teacher ask to withdraw money: it shows a balance taken from the locally stored teacher
 * record, checks the card number, bank and amount typed in, and posts them with the session id to
 * the withdraw endpoint. setContentLayout builds the progress dialog, findViewById binds the
 * views, and initWidgets reads the balance and wires the buttons. initWidgets therefore needs the
 * views from findViewById. The balance label is the only place checkVal gets the balance from. The
 * one dialog field is shared by the request callbacks, which show it when the request starts and
 * dismiss it when it ends.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherBasic;
import com.zalneren.eshiwuyou.dao.TeacherBasicDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class TeacherTiXianActivity extends BaseActivity {
	private EditText et_cardno;
	private EditText et_bank;
	private EditText et_money;
	private Button btn_submit;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tv_yue;
	private ProgressDialog progressDialog;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_teacher_tixian);
		// Created once and reused for every submit; being cancelable only lets the user hide it,
		// with no link to the running request.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在处理中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void findViewById() {
		et_cardno = (EditText)findViewById(R.id.et_cardno);
		et_bank = (EditText)findViewById(R.id.et_bank);
		et_money = (EditText)findViewById(R.id.et_money);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_yue = (TextView)findViewById(R.id.tv_yue);
		tv_title.setText("我的钱包");
	}

	@Override
	public void initWidgets() throws Exception {
		// The record's dealmoney becomes the label text, e.g. 150 gives "150 元", which checkVal
		// strips back to 150. A non-integer value such as 150.5 makes that parse throw, so every
		// submit then fails validation.
		TeacherBasicDao teacherBasicDao = new TeacherBasicDao(DatabaseHelper.getDatabaseHelper().getTeacherBasicDao());
		TeacherBasic teacherBasic = teacherBasicDao.getTeacherBasic();
		tv_yue.setText(teacherBasic.getDealmoney() + " 元");
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkVal())
					submitCard();
			}
		});
	}
	/**
	 * Stops at the first empty field in the order card number, bank, amount and toasts for it.
	 * Only then does it compare the whole-number amount with the balance, e.g. amount 200 against
	 * "150 元" is refused.
	 */
	private boolean checkVal() {
		if(et_cardno.getText().toString().trim() == null || et_cardno.getText().toString().trim().length() < 1){
			Toast.makeText(mContext, "卡号不能为空", Toast.LENGTH_LONG).show();
			return false;
		}else if(et_bank.getText().toString().trim() == null || et_bank.getText().toString().trim().length() < 1){
			Toast.makeText(mContext, "所在银行不能为空", Toast.LENGTH_LONG).show();
			return false;
		}else if(et_money.getText().toString().trim() == null || et_money.getText().toString().trim().length() < 1){
			Toast.makeText(mContext, "金额不能为空", Toast.LENGTH_LONG).show();
			return false;
		}else{
			try{
				int tixian_money = Integer.parseInt(et_money.getText().toString().trim());
				// the balance label carries a currency suffix
				int total_money = Integer.parseInt(tv_yue.getText().toString().replace("元", "").trim());
				// Only a strictly larger amount is refused; an amount equal to the balance passes.
				if(tixian_money> total_money){
					Toast.makeText(mContext, "对不起，您要提现的金额超过账户余额", Toast.LENGTH_LONG).show();
					return false;
				}else{
					return true;
				}
			}catch(Exception e){
				// Any parse failure of the amount or the balance ends here. The exception's own
				// message is shown, e.g. for an amount typed as "abc".
				Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
				return false;
			}
		}
	}
	/**
	 * Sends the trimmed text as typed, not the parsed int, so "0100" passes checkVal as 100 but is
	 * posted as "0100".
	 */
	private void submitCard() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("cardno", et_cardno.getText().toString().trim());
		params.put("bank", et_bank.getText().toString().trim());
		params.put("money",et_money.getText().toString().trim());
		EJiaJiaoHttpClient.httpPost("/i/order/withdraw_add.php", params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The anonymous TypeToken subclass keeps the generic envelope type for Gson;
				// Object is enough because only code and detail are read.
				Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
				}.getType();
				EJiaJiaoResponse<Object> r = JsonUtils.json2bean(responseBody, type);
				// An unparseable body gives null, which leaves the form as it is with no message;
				// onFinish still closes the dialog.
				if(r != null){
					// Only code 1 closes the screen; any other code toasts the server's detail and
					// keeps the entered values for another try.
					if(r.getCode() == 1)
					{
						//成功
						Toast.makeText(mContext, "申请成功", Toast.LENGTH_SHORT).show();
						TeacherTiXianActivity.this.finish();
					}
						
					else
					{
						Toast.makeText(mContext, r.getDetail(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				if(!progressDialog.isShowing())
					progressDialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either onSuccess or onFailure, so the isShowing guards keep
				// this and onFailure's dismiss from doubling up.
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				if(progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(mContext, "提现失败，服务器错误", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
