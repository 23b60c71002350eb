/*
 * Lets another screen edit a single text value and receive it back as an activity result. The
 * caller passes "title", "hint", "paramName" and "paramValue" extras. The field shows the current
 * value, or the hint when the value is empty. Confirming returns the trimmed text, checked as an
 * email address when paramName is "email".
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.util.StringUtils;

/**
 * 
 * @ClassName: InputOneItemActivity  
 * @Description: 输入一项
 *
 */
public class InputOneItemActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mBackTv;
	private TextView mTitleTv;
	private TextView mInputOneOkTv;
	private EditText mInputOneEt;
	private View mView;
	
	private String mParamName = "";
	private String mParamValue = "";
	private String title = "";
	private String hint = "";
	
	@Override
	public void setContentLayout() {
		mView = (LayoutInflater.from(mContext)).inflate(R.layout.input_one_item, null);  
		setContentView(mView);  
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView)findViewById(R.id.inputOneBackTv);
		mTitleTv = (TextView)findViewById(R.id.inputOneTitleTv);
		mInputOneOkTv = (TextView)findViewById(R.id.inputOneOkTv);
		mInputOneEt = (EditText)findViewById(R.id.inputOneEt);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		mInputOneOkTv.setOnClickListener(this);
		mInputOneEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The extras replace the empty-string defaults. mParamName must arrive non-null, because
		// onClick calls equals on it.
		Intent intent = getIntent();
		if(intent!=null){
			title = intent.getStringExtra("title");
			hint  = intent.getStringExtra("hint");
			mParamName = intent.getStringExtra("paramName");
			mParamValue  = intent.getStringExtra("paramValue");
			
			mTitleTv.setText(title);
			if(TextUtils.isEmpty(mParamValue)){
				mInputOneEt.setHint(hint);
			}else{
				mInputOneEt.setText(mParamValue);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The text is read on every click, before the switch, though only the confirm branch uses
		// it.
		String RetVal = mInputOneEt.getText().toString().trim();
		switch (v.getId()) {
			case R.id.inputOneBackTv:
				finish();
				break;
			case R.id.inputOneOkTv:
				if(!TextUtils.isEmpty(RetVal)){
					if(mParamName.equals("email")){
						if(!StringUtils.isLegalEMailAddr(RetVal)){
							Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					Intent intent = new Intent();
					// The value is put under the caller's title as key and also under
					// "paramValue". An edit of "email" with title "邮箱" returns both "邮箱" and
					// "paramValue" set to the same text.
					intent.putExtra(title, RetVal);
					intent.putExtra("paramName", mParamName);
					intent.putExtra("paramValue", RetVal);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(mContext, "请填写内容", Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				break;
		}
	}
}
