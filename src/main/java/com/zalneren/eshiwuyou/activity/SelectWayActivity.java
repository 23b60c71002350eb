/*
 * Lists teaching-mode options read from the local enum table under the "上课方式" group and returns
 * the tapped one to the caller. setContentLayout sets up the title bar and creates enumDao, which
 * findViewById then queries, so findViewById has to run after it. A tap puts the chosen Enum in
 * the result intent under "wayEnum" with RESULT_OK. The back button finishes with Android's
 * default RESULT_CANCELED.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.SelectTextAdapter;
import com.zalneren.eshiwuyou.bean.Enum;
import com.zalneren.eshiwuyou.dao.EnumDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;

import java.util.List;

/**
 * 授课方式选择Activity
 */
public class SelectWayActivity extends BaseActivity implements OnClickListener {

	private TextView tv_title;
	private ImageView btn_back;
	private ListView listView;
	private SelectTextAdapter adapter;
	private EnumDao enumDao;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_selsct_way);

		btn_back = (ImageView) findViewById(R.id.btn_menu);
		btn_back.setBackgroundResource(R.drawable.ic_back);
		btn_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("授课方式");
		
		// The search button in the title bar is hidden, so only back and the title remain.
		findViewById(R.id.btn_search).setVisibility(View.GONE);
		enumDao = new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao());
	}

	@Override
	public void findViewById() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new SelectTextAdapter(mContext);
		listView.setAdapter(adapter);
		// The lookup key is "上课方式" while the title reads "授课方式", so a change to the title text
		// does not affect which enum group is loaded.
		List<Enum> list = enumDao.getEnumByGroup("上课方式");
		adapter.updataDate(list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 maps straight to the adapter's list because this ListView has no header
				// rows.
				Enum e = adapter.getEnums().get(arg2);
				Intent data = new Intent();
				data.putExtra("wayEnum", e);
				setResult(RESULT_OK, data);
				finish();
			}
		});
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

		default:
			break;
		}
	}
}
