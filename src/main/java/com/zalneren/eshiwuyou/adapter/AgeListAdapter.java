/*
 * Backs a list of age strings with one item_select_age row each, recycling rows through a
 * ViewHolder kept as the view tag.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

import java.util.List;

/**
 * Lists the ages offered by SelectAgeActivity, one string per row (item_select_age).
 */
public class AgeListAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;

	public AgeListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list by reference and refreshes.
	 */
	public void updateData(List<String> list) {
		// Later changes to that list appear only after another notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	public List<String> getList() {
		// Returns the list last passed to updateData, or null before any call.
		return this.list;
	}

	@Override
	public int getCount() {
		// Before the first updateData the list is null, which shows as an empty list.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return (list == null) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_age, null);
			holder = new ViewHolder();
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_age.setText(getItem(position));

		return convertView;
	}

	static class ViewHolder {
		TextView tv_age;
	}
}
