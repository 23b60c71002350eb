/*
 * Shows the last step of the teacher application, with all five progress circles and labels drawn
 * as done. The progress row is resized to the screen width. Back opens a fresh step-4 screen, and
 * the finish button marks the logged-in account as a teacher, saves it and moves on to
 * MainTeacherActivity.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.dao.AccountDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.util.LoginUtils;

public class ApplyToteacherActivity5 extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_toteacher_title;
	private Button btn_toteacher_next;
	private ImageButton btn_toteacher_back;
	/**
	 * The progress row has five circles, four connecting lines between them and five labels;
	 * setMargin sizes the lines and spaces the labels.
	 */
	private TextView tv_progress1;
	private TextView tv_progress2;
	private TextView tv_progress3;
	private TextView tv_progress4;
	private TextView tv_progress5;
	private TextView tv_progress_line1;
	private TextView tv_progress_line2;
	private TextView tv_progress_line3;
	private TextView tv_progress_line4;
	private TextView tv_progress_text1;
	private TextView tv_progress_text2;
	private TextView tv_progress_text3;
	private TextView tv_progress_text4;
	private TextView tv_progress_text5;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_apply_toteacher5);
	}

	@Override
	public void findViewById() {
		tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);// 标题
		tv_toteacher_title.setText("申请成为老师");// 标题
		btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);// 完成按钮
		btn_toteacher_next.setText("完成");// 按钮文字
		btn_toteacher_next.setOnClickListener(this);
		btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);// 返回按钮
		btn_toteacher_back.setOnClickListener(this);

		tv_progress1 = (TextView) findViewById(R.id.tv_progress1);// 进度1
		tv_progress2 = (TextView) findViewById(R.id.tv_progress2);// 进度2
		tv_progress3 = (TextView) findViewById(R.id.tv_progress3);// 进度3
		tv_progress4 = (TextView) findViewById(R.id.tv_progress4);// 进度4
		tv_progress5 = (TextView) findViewById(R.id.tv_progress5);// 进度5
		tv_progress_line1 = (TextView) findViewById(R.id.tv_progress_line1);// 进度线1
		tv_progress_line2 = (TextView) findViewById(R.id.tv_progress_line2);// 进度线2
		tv_progress_line3 = (TextView) findViewById(R.id.tv_progress_line3);// 进度线3
		tv_progress_line4 = (TextView) findViewById(R.id.tv_progress_line4);// 进度线4
		tv_progress_text1 = (TextView) findViewById(R.id.tv_progress_text1);// 进度文字1
		tv_progress_text2 = (TextView) findViewById(R.id.tv_progress_text2);// 进度文字2
		tv_progress_text3 = (TextView) findViewById(R.id.tv_progress_text3);// 进度文字3
		tv_progress_text4 = (TextView) findViewById(R.id.tv_progress_text4);// 进度文字4
		tv_progress_text5 = (TextView) findViewById(R.id.tv_progress_text5);// 进度文字5

	}

	@Override
	public void initWidgets() {
		// Since this is the final step, every circle gets the selected drawable and every label
		// gets the title_default_bg colour.
		tv_progress1.setBackgroundResource(R.drawable.apply_teacher_circle_selected);// 进度1
		tv_progress2.setBackgroundResource(R.drawable.apply_teacher_circle_selected);// 进度2
		tv_progress3.setBackgroundResource(R.drawable.apply_teacher_circle_selected);// 进度3
		tv_progress4.setBackgroundResource(R.drawable.apply_teacher_circle_selected);// 进度4
		tv_progress5.setBackgroundResource(R.drawable.apply_teacher_circle_selected);// 进度5

		tv_progress_text1.setTextColor(getResources().getColor(
				R.color.title_default_bg));
		tv_progress_text2.setTextColor(getResources().getColor(
				R.color.title_default_bg));
		tv_progress_text3.setTextColor(getResources().getColor(
				R.color.title_default_bg));
		tv_progress_text4.setTextColor(getResources().getColor(
				R.color.title_default_bg));
		tv_progress_text5.setTextColor(getResources().getColor(
				R.color.title_default_bg));

		// Runs inside onCreate, before the first layout pass, so the LayoutParams it changes in
		// place are used when the row is first measured.
		setMargin();
	}

	/**
	 * Spreads the row across the screen in pixels. The circles keep a 48px margin at each side and
	 * the four lines share what is left. The labels keep a 15px first margin, and each later label
	 * gets an equal left margin.
	 */
	private void setMargin() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 屏幕宽度

		LayoutParams layoutParam1 = (LayoutParams) tv_progress1
				.getLayoutParams();
		// Reads the circle width from its layout params, so the formula needs a fixed pixel width
		// in the layout; wrap_content or match_parent would give a negative constant here.
		int circle = layoutParam1.width;// 得到进度圆圈宽度

		LayoutParams layoutParams = (LayoutParams) tv_progress5
				.getLayoutParams();

		layoutParam1.leftMargin = 48;// 左边距

		// Each line gets an equal share of the space left after both 48px margins and five
		// circles. Example: screenWidth 1080 and circle 60 give (1080 - 96 - 300) / 4 = 171px per
		// line.
		int width = (screenWidth - 48 * 2 - circle * 5) / 4;
		System.out.println("********************* width = " + width
				+ "  screenWidth = " + screenWidth);

		layoutParam1 = (LayoutParams) tv_progress_line1.getLayoutParams();
		layoutParam1.width = width;

		System.out.println("--------------- tv_progress_line1.getWidth(); = "
				+ layoutParam1.width);

		layoutParam1 = (LayoutParams) tv_progress_line2.getLayoutParams();
		layoutParam1.width = width;
		layoutParam1 = (LayoutParams) tv_progress_line3.getLayoutParams();
		layoutParam1.width = width;
		layoutParam1 = (LayoutParams) tv_progress_line4.getLayoutParams();
		layoutParam1.width = width;

		layoutParam1 = (LayoutParams) tv_progress_text1.getLayoutParams();
		layoutParam1.leftMargin = 15;// 左边距
		int textWidth = layoutParam1.width;

		// Same idea for the labels, with 15 * 2 as the margin term. Example: screenWidth 1080 and
		// textWidth 120 give (1080 - 600 - 30) / 4 = 112px, since integer division drops the .5.
		width = (screenWidth - textWidth * 5 - 15 * 2) / 4;
		System.out.println("。。。。。。。。。。 width = " + width
				+ "  textWidth = " + textWidth);
		layoutParam1 = (LayoutParams) tv_progress_text2.getLayoutParams();
		layoutParam1.leftMargin = width;// 左边距
		layoutParam1 = (LayoutParams) tv_progress_text3.getLayoutParams();
		layoutParam1.leftMargin = width;// 左边距
		layoutParam1 = (LayoutParams) tv_progress_text4.getLayoutParams();
		layoutParam1.leftMargin = width;// 左边距
		layoutParam1 = (LayoutParams) tv_progress_text5.getLayoutParams();
		layoutParam1.leftMargin = width;// 左边距

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_toteacher_back:// 返回
			// Starts a new step-4 screen and finishes this one rather than returning to an earlier
			// instance.
			Intent intent = new Intent();
			intent.setClass(mContext, ApplyToteacherActivity4.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_toteacher_next:
			// The same completion as the step-4 dialog: the teacher flag is set on the logged-in
			// account, the account is saved through AccountDao, and MainTeacherActivity replaces
			// this screen.
			Account mAccount = LoginUtils.getInstance().getAccount();
			if (mAccount != null) {
				mAccount.setIsteacher("1");
			}
			/**
			 * 将资料保存
			 */
			AccountDao dao = new AccountDao(DatabaseHelper.getDatabaseHelper()
					.getAccountDao());
			dao.update(mAccount);
			intent = new Intent();
			intent.setClass(mContext, MainTeacherActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
