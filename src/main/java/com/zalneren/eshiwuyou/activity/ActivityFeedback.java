/*
 * Collects free-text feedback up to maxLength characters and posts it with the current session id,
 * if any. A TextWatcher set up in findViewById updates a remaining-characters label and cuts
 * overlong text. onClick validates the trimmed text, sends it through feedBack and closes the
 * screen at once, so mFeedBackHandler reports the outcome with toasts on the application instance.
 */
package com.zalneren.eshiwuyou.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 意见反馈
 *
 */
public class ActivityFeedback extends BaseActivity implements View.OnClickListener{
	private ImageButton btn_back;
	private TextView tv_confirm, tv_title,tv_mark;
	private EditText et_feedback;
	/**
	 * Character limit shared by the counter label and the cut in afterTextChanged.
	 */
	private int maxLength = 140;
	/**
	 * Full text captured in onTextChanged and read by afterTextChanged, which runs after it for
	 * the same edit.
	 */
	private String temp;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_confirm:
			// Trimmed before the check, so text made only of spaces is rejected and nothing is
			// sent.
			String content=et_feedback.getText().toString().trim();
			if(content==null || content.length()<1){
				Toast toast=Toast.makeText(EJiaJiaoApp.getInstance(),"意见反馈不能为空",Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}else{
				feedBack(content);
				// Finishes right after the request is queued; the handler's toasts use the
				// application instance, so they still appear after the screen is gone.
				finish();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default :break;
		}
	}
	
	private void feedBack(String content)
	{
		String session_id = UserUtils.getInstance().getSessionId();
		// Without a session the request is still sent, with an empty session_id.
		if (session_id == null)
		{
			session_id = "";
		}
		
		RequestParams params = new RequestParams();
		params.put("session_id", session_id);
		params.put("content", content);
		EJiaJiaoHttpClient.httpPost("/i/feedback_add.php", params, mFeedBackHandler);
	}
	
/**
 * Code 1 shows a fixed thank-you toast and other codes show the server's detail. A body that
 * cannot be parsed shows nothing.
 */
private AsyncHttpResponseHandler mFeedBackHandler = new AsyncHttpResponseHandler()
{
		
		@Override
		public void onStart() 
		{
			super.onStart();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			Toast toast=Toast.makeText(EJiaJiaoApp.getInstance(),"您的网络异常",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
		}
		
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
				if (1 == code)
				{	
					Toast toast=Toast.makeText(EJiaJiaoApp.getInstance(),"意见反馈已成功提交，我们会尽快处理您的反馈，感谢您的参与！",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} 
				else
				{
					Toast toast=Toast.makeText(EJiaJiaoApp.getInstance(),message,Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void findViewById() {
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_mark = (TextView)findViewById(R.id.tv_mark);
		btn_back = (ImageButton)findViewById(R.id.btn_back);
		et_feedback = (EditText)findViewById(R.id.et_feedback);
		et_feedback.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s.toString();
				// The count can briefly go negative. Reaching 142 characters shows -2 until
				// afterTextChanged cuts the text to 140, and this method runs again showing 0.
				tv_mark.setText("还剩 "+(maxLength-s.length())+" 个字");
			}
			public void beforeTextChanged(CharSequence s, int start, int count, 
					int after) {
			}

			public void afterTextChanged(Editable s) {
				editStart = et_feedback.getSelectionStart();
				editEnd = et_feedback.getSelectionEnd();
				// 超出字数上限时截断到上限
				if (temp.length() > maxLength) {
					Toast.makeText(getApplicationContext(),
							"你输入的字数已经超过了限制！",
							Toast.LENGTH_LONG).show();
					et_feedback.setText(temp.substring(0, maxLength));
					et_feedback.setSelection(maxLength);
				}
			}
		});
		
		
	}

	@Override
	public void initWidgets() {
		tv_confirm.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_title.setText("意见反馈");
		
	}

}
