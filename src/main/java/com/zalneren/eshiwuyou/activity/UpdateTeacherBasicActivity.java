/*
 * A generic editor for one teacher profile field. The caller's "title", "hint" and "text" extras
 * fill the screen, and the title alone decides both the input style and the check applied on
 * submit. "个人简介" gets a taller box, "教龄" a phone keypad, "出生年月" a yyyy-MM-dd date check and "邮箱"
 * an email check. A value that passes is returned trimmed as "paramValue" with RESULT_OK, and back
 * just finishes.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.util.StringUtils;

import java.text.SimpleDateFormat;

/**
 * 老师基本信息修改界面
 */
public class UpdateTeacherBasicActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_toteacher_title;// 导航标题
	private ImageButton btn_toteacher_back;// 返回

	private EditText et_teacherinfo;// 输入框
	private Button btn_toteacher_next;// 下一步

	private String title = "";// 标题
	private String hint = "";// 内容提示
	private String text = "";// 内容

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_teacher_info);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		hint = intent.getStringExtra("hint");
		text = intent.getStringExtra("text");
	}

	@Override
	public void findViewById() {
		et_teacherinfo = (EditText) findViewById(R.id.et_teacherinfo);
		et_teacherinfo.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		et_teacherinfo.setGravity(Gravity.TOP);
		et_teacherinfo.setSingleLine(false);
		et_teacherinfo.setHorizontallyScrolling(false);

		// Text wins over hint. An empty value or the literal string "null" counts as missing, so
		// the hint is shown only when the text is null, "" or "null".
		if (text != null && !text.equals("") && !text.equals("null"))
			et_teacherinfo.setText(text);
		else if (hint != null && !hint.equals("null"))
			et_teacherinfo.setHint(hint);

		// Needs the "title" extra: without it title is null and this equals call throws while the
		// screen is being set up.
		if (title.equals("个人简介")) {
			// setHeight takes pixels, so this is 200 px whatever the screen density.
			et_teacherinfo.setHeight(200);
		} else if(title.equals("教龄")) {
			//使用拨号键盘输入
			et_teacherinfo.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText(title);

		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("完成");
		btn_toteacher_next.setOnClickListener(this);

		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setOnClickListener(this);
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
			String paramValue = et_teacherinfo.getText().toString().trim();
			if (validate(paramValue)) {
				Intent i = new Intent();
				i.putExtra("paramValue", paramValue);
				setResult(Activity.RESULT_OK, i);
				finish();
			}
			break;
		}
	}

	/**
	 * Every field must be non-empty after trimming. A birth date needs at most 10 characters and
	 * must parse as yyyy-MM-dd, e.g. "1992-01-30" passes and "1992-01-300" fails the length test.
	 * The parse is lenient by default, so "1992-1-5" is accepted too.
	 */
	private boolean validate(String paramValue) {
		if (paramValue.equals("")) {
			Toast.makeText(mContext, title + "不能为空", Toast.LENGTH_LONG).show();
			return false;

		} else if (title.equals("出生年月")) {
			Log.i("login", "*********" + paramValue);
			if (paramValue.length() >= 11) {
				Toast noLoginToast = Toast.makeText(mContext,
						"出生年月格式不正确,正确格式 1992-01-30", Toast.LENGTH_LONG);
				noLoginToast.setGravity(Gravity.CENTER, 0, 0);
				noLoginToast.show();

				return false;
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					dateFormat.parse(paramValue);
				} catch (Exception e) {
					Toast noLoginToast = Toast.makeText(mContext,
							"出生年月格式不正确,正确格式 1992-01-30", Toast.LENGTH_LONG);
					noLoginToast.setGravity(Gravity.CENTER, 0, 0);
					noLoginToast.show();

					return false;
				}
			}
		} else if (title.equals("邮箱")
				&& !StringUtils.isLegalEMailAddr(paramValue)) {
			Toast noLoginToast = Toast.makeText(mContext, "邮箱格式不正确",
					Toast.LENGTH_LONG);
			noLoginToast.setGravity(Gravity.CENTER, 0, 0);
			noLoginToast.show();
			return false;
		}
		// Titles with no specific rule accept any non-empty text.
		return true;
	}

}
