/*
 * Shows an about screen with a fixed title and the app version prefixed with "v ", so a version of
 * 1.2 displays as "v 1.2", and closes on the back button. initWidgets uses the three views that
 * findViewById assigns, so it must run after findViewById.
 */
package com.zalneren.eshiwuyou.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

public class ActivityAbout extends BaseActivity implements View.OnClickListener{

	private ImageButton btn_back;
	private TextView tv_title,tv_version;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_version=(TextView)findViewById(R.id.tv_version);
	}

	@Override
	public void initWidgets() {
		btn_back.setOnClickListener(this);
		tv_title.setText("关于我们");
		tv_version.setText("v "+EjiajiaoUtils.getVersion());
	}

}
