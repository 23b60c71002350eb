/*
 * Collects a price as free text and hands it back to the caller: the confirm button returns it
 * under the price extra with RESULT_OK, while the back button finishes with no result set.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

public class EditDemandPriceActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView btn_back;
	private EditText priceView;
	private TextView tv_title;
	private TextView btn_sure;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_demand_price);
	}

	@Override
	public void findViewById() {
		priceView = (EditText) findViewById(R.id.ed_price);
		btn_back = (ImageView) findViewById(R.id.btn_menu);
		btn_back.setOnClickListener(this);
		// The layout's menu button is reused as back, so it gets the back icon and onClick treats
		// btn_menu as leave.
		btn_back.setBackgroundResource(R.drawable.ic_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("价格");
		tv_title.setVisibility(View.VISIBLE);
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_sure.setVisibility(View.VISIBLE);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void initWidgets() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			finish();
			break;
		case R.id.btn_sure:
			String price = priceView.getText().toString();
			// An empty field is returned as 不限 rather than an empty string; the text is not
			// trimmed, so input of only spaces passes through unchanged.
			if(TextUtils.isEmpty(price)){
				price =  "不限";
			}
			Intent intent = new Intent();
			intent.putExtra("price", price);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
