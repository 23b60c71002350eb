/*
 * Edits a graduate school and major. Both fields are prefilled from the school and major extras of
 * the starting intent, and the finish button sends their trimmed text back under the same keys
 * with RESULT_OK. The back button finishes without setting a result.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

public class EditEducationActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	private TextView tv_toteacher_title;
	private EditText et_graduateschool, et_major;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_education);
	}

	@Override
	public void findViewById() {
		// 设置标题
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("填写毕业院校");
		// 设置下一步动作按钮
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		// 设置返回按钮
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		et_graduateschool = (EditText) findViewById(R.id.et_graduateschool);
		et_major = (EditText) findViewById(R.id.et_major);
		// Either extra may be absent, in which case getStringExtra gives null and that field
		// starts empty.
		Intent intent = getIntent();
		String school = intent.getStringExtra("school");
		String major = intent.getStringExtra("major");
		et_graduateschool.setText(school);
		et_major.setText(major);
	}

	@Override
	public void initWidgets() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_toteacher_back:
			finish();
			break;
		case R.id.btn_toteacher_next:
			// Trimming turns input of only spaces into an empty string; empty values are still
			// returned, since nothing checks for them.
			String school = et_graduateschool.getText().toString().trim();
			String major = et_major.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("school", school);
			intent.putExtra("major", major);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
