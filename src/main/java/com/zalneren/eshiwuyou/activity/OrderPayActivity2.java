/*
 * Payment step of the booking flow. It reads the course, hours, money, order number and teacher
 * name from the extras set by OrderPayActivity, and shows the course label, the hours and the
 * amount. On submit, it passes these values with the app name as title to PayOrder.pay.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.alipay.PayOrder;
import com.zalneren.eshiwuyou.bean.Course;
import com.zalneren.eshiwuyou.view.RoundAngleImageView;

/*
 * 支付订单
 */
public class OrderPayActivity2 extends BaseActivity implements View.OnClickListener {

	private ImageButton btn_back;
	private TextView tv_title;
	private Course course;

	private LinearLayout rl_course;
	private TextView tv_course;

	private LinearLayout rl_class_hour;
	private TextView tv_class_hour;

	private LinearLayout rl_payment;
	private TextView tv_payment;

	private TextView tv_comment;

	private RelativeLayout rl_alipay;
	private RoundAngleImageView iv_alipay;

	private ImageView iv_duigou;

	private Button btn_submit;

	/**
	 * getIntExtra falls back to 0 when the extra is missing.
	 */
	private int hours;
	private int money;
	private String ordernum;
	/**
	 * Course label built in initWidgets and reused as the payment description in payOrder, so
	 * payOrder relies on initWidgets having run.
	 */
	private String sub;
	private String teachername;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_order_pay2);
		Intent intent = getIntent();
		course = (Course) intent.getSerializableExtra("course");
		hours = intent.getIntExtra("hours", 0);
		money = intent.getIntExtra("money", 0);
		ordernum = intent.getStringExtra("ordernum");
		teachername = intent.getStringExtra("teachername");
	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付订单");

		tv_course = (TextView) findViewById(R.id.tv_course);

		tv_class_hour = (TextView) findViewById(R.id.tv_class_hour);

		tv_payment = (TextView) findViewById(R.id.tv_payment);

		iv_duigou = (ImageView) findViewById(R.id.iv_duigou);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void initWidgets() throws Exception {
		String isDemo = null;
		// Builds the same label format the previous screen used in its spinner, so the user sees
		// the course described the same way.
		if (course.getIsdemo() == 0) {
			isDemo = "无试听";
		} else {
			isDemo = "提供试听";
		}
		String subject;
		if (course.getSubject().equals("其他")) {
			subject = course.getSubject_other();
		} else {
			subject = course.getSubject();
		}
		sub = subject + "  " + course.getCoursetype() + "  "
				+ course.getTeachplace() + "  " + isDemo;
		tv_course.setText(sub);

		tv_class_hour.setText(hours + "课时");

		tv_payment.setText(money + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			payOrder();
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void payOrder() {
		PayOrder pay = new PayOrder(this);
		// Arguments in order: fixed title, course label, amount in whole yuan as a string, order
		// number, and teacher name.
		pay.pay("e师无忧", sub, money + "", ordernum,teachername);
	}
}
