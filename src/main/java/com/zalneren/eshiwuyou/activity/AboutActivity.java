/*
 * Screen whose only control is a back view; tapping it finishes the activity. initWidgets attaches
 * the listener to the view stored by findViewById, so it must run after it.
 */
package com.zalneren.eshiwuyou.activity;

import android.view.View;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mBackTv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.about);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.aboutBackTv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutBackTv:
			finish();
			break;

		default:
			break;
		}
	}

}
