/*
 * Shows the feedback layout and closes it when the back text view is tapped; initWidgets relies on
 * findViewById having set mBackTv first.
 */
package com.zalneren.eshiwuyou.activity;

import android.view.View;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private TextView mBackTv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.feedback);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.feedbackBackTv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedbackBackTv:
			finish();
			break;
		default:
			break;
		}
	}

}
