package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.OneSubjectWithPrice;

import java.util.List;

/**
 * Rows of SetSubjectActivity: school stage and subject, price, and a delete control. The list is
 * the activity's own (kept by reference), so a delete here also changes what the activity
 * returns.
 */
public class SetSubjectListAdapter extends BaseAdapter {

	private List<OneSubjectWithPrice> list;
	private LayoutInflater inflater;

	public SetSubjectListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference and refreshes.
	 */
	public void updateData(List<OneSubjectWithPrice> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public OneSubjectWithPrice getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_set_subject, null);
			holder = new ViewHolder();
			holder.set_subject_name = (TextView) convertView.findViewById(R.id.set_subject_name);
			holder.set_subject_price = (TextView) convertView.findViewById(R.id.set_subject_price);
			holder.set_subject_del = (TextView) convertView.findViewById(R.id.set_subject_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OneSubjectWithPrice item = getItem(position);
		// 学段 + 科目
		holder.set_subject_name.setText(item.getSchoolStage().getSchoolstage() + " "
				+ item.getSubject().getSubject());
		holder.set_subject_price.setText(item.getPrice() + "元/小时");
		// 删除: removes the row from the shared list
		holder.set_subject_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView set_subject_name;
		TextView set_subject_price;
		TextView set_subject_del;
	}
}
