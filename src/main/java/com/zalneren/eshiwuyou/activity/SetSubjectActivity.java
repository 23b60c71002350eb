/*
 * Builds a list of up to three subject-with-price entries and hands it back to the caller. The add
 * button opens AddOneSubjectActivity with request code 100. Each RESULT_OK reply carrying a
 * OneSubjectWithPrice under "data" is appended to list, and the adapter is refreshed. The OK text
 * returns the whole list under "data" with RESULT_OK, and the back text finishes without setting a
 * result.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.SetSubjectListAdapter;
import com.zalneren.eshiwuyou.bean.OneSubjectWithPrice;

import java.util.ArrayList;

public class SetSubjectActivity extends BaseActivity implements OnClickListener {
	private TextView mBackTv;
	private TextView mOkTv;
	private ListView mSubjectList;
	private Button mSubjectAdd;

	private SetSubjectListAdapter mSetSubjectListAdapter;

	/**
	 * This list is the only store of chosen subjects, and the adapter is refreshed from it after
	 * each addition. The three-item cap is enforced both before launching the picker and on its
	 * return.
	 */
	private ArrayList<OneSubjectWithPrice> list = new ArrayList<OneSubjectWithPrice>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.setsubject);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.setSubjectBackTv);
		mOkTv = (TextView) findViewById(R.id.setSubjectOkTv);
		mSubjectList = (ListView) findViewById(R.id.setSubjectList);
		mSubjectAdd = (Button) findViewById(R.id.setSubjectAdd);

		mSetSubjectListAdapter = new SetSubjectListAdapter(mContext);
		mSubjectList.setAdapter(mSetSubjectListAdapter);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		mOkTv.setOnClickListener(this);
		mSubjectAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setSubjectBackTv:
			finish();
			break;
		case R.id.setSubjectOkTv:
			// The launching intent is reused as the result, so any extras the caller sent come
			// back along with "data".
			Intent intent = getIntent();
			intent.putExtra("data", list);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.setSubjectAdd:
			// The cap is checked before opening the picker; with three entries already present
			// only the toast shows.
			if (list.size() >= 3) {
				Toast t = Toast.makeText(mContext, "您最多只能选择三条科目",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				startActivityForResult(new Intent(this,
						AddOneSubjectActivity.class), 100);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && requestCode == 100) {
			// The cap is checked again on return, so an entry arriving while three are present is
			// dropped with the same toast.
			if (list.size() >= 3) {
				Toast t = Toast.makeText(mContext, "您最多只能选择三条科目",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				// This early return skips the super.onActivityResult call below.
				return;
			} else {
				// The picker must put a serializable OneSubjectWithPrice under "data"; a missing
				// extra is null and nothing is added.
				OneSubjectWithPrice subjectWithPrice = (OneSubjectWithPrice) data
						.getSerializableExtra("data");
				if (subjectWithPrice != null) {
					list.add(subjectWithPrice);
					mSetSubjectListAdapter.updateData(list);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
