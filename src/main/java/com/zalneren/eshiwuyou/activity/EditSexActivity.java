/*
 * Lets the user pick one of two radio options and returns the choice as a string. The group
 * listener keeps state at 1 for rb_man or 2 for rb_girl, and the finish button puts that number
 * under paramValue with RESULT_OK. The title text uses the title extra read in setContentLayout,
 * so that read must happen before findViewById.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

public class EditSexActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	private TextView tv_toteacher_title;
	private RadioGroup rg_sex;
	private RadioButton rb_girl, rb_man;
	private String title;
	/**
	 * Starts at 1, the same value an rb_man check sets, so finishing without touching the group
	 * returns 1.
	 */
	private int state = 1;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_sex);
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void findViewById() {
		// 设置标题
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		// If the title extra is missing, string concatenation inserts the text null.
		tv_toteacher_title.setText("填写"+title+"项内容");
		// 设置下一步动作按钮
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);
		// 设置返回按钮
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rg_sex.setOnCheckedChangeListener(this);
		rb_girl = (RadioButton) findViewById(R.id.rb_girl);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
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
			Intent intent = new Intent();
			if(state == 1){
				intent.putExtra("paramValue", "1");
			}else if(state == 2){
				intent.putExtra("paramValue", "2");
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkid) {
		// Any other id, such as -1 when the group is cleared, leaves state as it was.
		if (checkid == rb_man.getId()) {
			state = 1;
		} else if (checkid == rb_girl.getId()) {
			state = 2;
		}
	}
}
