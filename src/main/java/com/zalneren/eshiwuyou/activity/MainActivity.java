/*
 * Runs the entry screen for picking a role: the parent choice stores role 0 and opens
 * ParentsActivity, the teacher choice stores role 1 and opens MainTeacherActivity, and a third
 * button opens registration. It also observes both login singletons from setContentLayout and
 * closes itself once a successful login is reported, so the user does not come back to it.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.util.IdentifyUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.LoginUtils2;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends BaseActivity implements View.OnClickListener, Observer {
	private static final int CAN_GOBACK = 1000;
	private TextView mTeacherTv, mParentTv, mRegisterTv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main);
		// Registered as soon as the layout is set, so a login finished from any screen opened here
		// is seen.
		LoginUtils.getInstance().addObserver(this);
		// 第三方登录
		LoginUtils2.getInstance().addObserver(this);

	}

	@Override
	public void findViewById() {
		mTeacherTv = (TextView) findViewById(R.id.mainTeacherTv);
		mParentTv = (TextView) findViewById(R.id.mainParentsTv);
		mRegisterTv = (TextView) findViewById(R.id.mainRegisterTv);
	}

	@Override
	public void initWidgets() {
		mTeacherTv.setOnClickListener(MainActivity.this);
		mParentTv.setOnClickListener(MainActivity.this);
		mRegisterTv.setOnClickListener(MainActivity.this);
	}

	@Override
	public void onClick(final View view) {

		Intent i = new Intent();
		switch (view.getId()) {
		case R.id.mainParentsTv:
			// 家长身份
			IdentifyUtils.saveUserRole(0);
			i.setClass(mContext, ParentsActivity.class);
			startActivity(i);
			break;

		case R.id.mainTeacherTv:
			IdentifyUtils.saveUserRole(1);
			i.setClass(mContext, MainTeacherActivity.class);
			startActivity(i);
			break;

		case R.id.mainRegisterTv:
			i.setClass(mContext, RegisterActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	protected void onDestroy() {
		LoginUtils.getInstance().deleteObserver(this);
		// 第三方登录
		LoginUtils2.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		// Both registrations are dropped on the first notification from either source, whatever
		// its outcome, so only that first result is acted on.
		if (observable instanceof LoginUtils || observable instanceof LoginUtils2) {
			LoginUtils.getInstance().deleteObserver(this);
			// 第三方登录
			LoginUtils2.getInstance().deleteObserver(this);
			try {
				HashMap<String, Object> map = (HashMap<String, Object>) data;
				// Only a map with at least two entries and a success code finishes this screen. A
				// failure leaves it open, and it will not hear any later result.
				if (map != null && map.size() >= 2) {
					int code = (Integer) map.get("code");
					if (LoginUtils.LOGIN_SUCCESS == code) {
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
