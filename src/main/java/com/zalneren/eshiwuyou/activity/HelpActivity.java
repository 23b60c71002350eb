/*
 * Shows a static help screen whose only action is the back button, which closes the activity.
 */
package com.zalneren.eshiwuyou.activity;

import android.view.View;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

/**
 * 
 * @ClassName: HelpActivity  
 *
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mBackTv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.help);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView)findViewById(R.id.helpBackTv);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
	}

	/**
	 * Only helpBackTv is handled; any other click is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.helpBackTv:
				finish();
				break;

			default:
				break;
		}
	}
}
