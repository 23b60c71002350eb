/*
 * Edits a single text value and hands it back to the caller. The caller's "title" and "text"
 * extras set the heading and the starting content. The trimmed input is returned as "paramValue"
 * with RESULT_OK. Empty input is refused, and the email format is checked only when the title is
 * exactly "修改邮箱". The back button finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.StringUtils;

public class UpdateStudentActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private EditText et_student;
	private Account mAccount;
	private Button btn_finish_student;
	/**
	 * Both are overwritten from the launching Intent. title also names the field in the
	 * empty-input message and picks the email check.
	 */
	String title = "";
	String text  = "";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_update_student);
		this.mAccount = LoginUtils.getInstance().getAccount();
		title = this.getIntent().getStringExtra("title");
		text  = this.getIntent().getStringExtra("text");
	}

	@Override
	public void findViewById() {
		et_student = (EditText) findViewById(R.id.et_student);
		// Pre-fills the box so the user edits the current value rather than retyping it.
		et_student.setText(text);
		tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_title.setText(title);
		btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_back.setOnClickListener(this);
		btn_finish_student = (Button) findViewById(R.id.btn_toteacher_next);
		btn_finish_student.setOnClickListener(this);
		btn_finish_student.setText("完成");

	}

	@Override
	public void initWidgets() {

	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_toteacher_back:
			this.finish();
			break;
		case R.id.btn_toteacher_next:
			String  stu = et_student.getText().toString().trim();
			// Input is trimmed first, so whitespace-only text such as "   " counts as empty.
			if(stu.equals("")){
				Toast.makeText(mContext, title+"不能为空", Toast.LENGTH_LONG).show();
			}else if(title.equals("修改邮箱") && !StringUtils.isLegalEMailAddr(stu)){
				Toast noLoginToast = Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_LONG);
				noLoginToast.setGravity(Gravity.CENTER, 0, 0);
				noLoginToast.show();
			}
			else{
				// The caller reads the new value under the "paramValue" key when this screen
				// returns RESULT_OK.
				Intent i = new Intent();
				i.putExtra("paramValue", stu);
				setResult(Activity.RESULT_OK, i);	
				finish();
			}
			
			break;

		default:
			break;
		}
	}

}
