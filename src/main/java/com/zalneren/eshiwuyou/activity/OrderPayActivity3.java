/*
 * Payment-success screen that hides the back button and congratulates the user by the teacher name
 * in the "teachername" extra. Its only handled button opens StudentOrderActivity.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

/*
 * 支付成功
 */
public class OrderPayActivity3 extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;

	private ImageView iv_alipay;

	private TextView teacher_name;
	private TextView tv_class_hour;

	private Button go_orderform;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_order_pay3);

	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// With Back hidden, go_orderform is the only on-screen way out.
		btn_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付成功");

		iv_alipay = (ImageView) findViewById(R.id.iv_alipay);

		teacher_name = (TextView) findViewById(R.id.teacher_name);

		tv_class_hour = (TextView) findViewById(R.id.tv_class_hour);

		go_orderform = (Button) findViewById(R.id.go_orderform);
		go_orderform.setOnClickListener(this);

	}

	@Override
	public void initWidgets() throws Exception {
		 String teachername = getIntent().getStringExtra("teachername");
		// If the extra is missing, string concatenation renders the null as the text "null".
		teacher_name.setText("恭喜您成功约到" + teachername + "老师的课程");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_orderform:
			Intent intent = new Intent(this, StudentOrderActivity.class);
			startActivity(intent);
			// Finishing after starting the order list keeps this screen off the back stack.
			finish();
			break;

		default:
			break;
		}

	}

}
