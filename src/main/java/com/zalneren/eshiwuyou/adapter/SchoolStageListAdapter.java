/*
 * Lists SchoolStage names in single-text list_item_subject rows, reusing recycled rows through a
 * ViewHolder stored as the view tag. updateData swaps the list reference and triggers a redraw,
 * and a null list yields zero rows.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.SchoolStage;

import java.util.List;

public class SchoolStageListAdapter extends BaseAdapter {

	private List<SchoolStage> schoolStages;
	private LayoutInflater mInflater;

	public SchoolStageListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * The list is kept by reference; null empties the view.
	 */
	public void updateData(List<SchoolStage> schoolStages_) {
		this.schoolStages = schoolStages_;
		notifyDataSetChanged();
	}

	public List<SchoolStage> getSchoolStages() {
		return this.schoolStages;
	}

	@Override
	public int getCount() {
		return (schoolStages == null) ? 0 : schoolStages.size();
	}

	@Override
	public SchoolStage getItem(int position) {
		return (schoolStages == null) ? null : schoolStages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_subject, null);
			holder = new ViewHolder();
			// The field named tv_distance holds the row's only text view, text1, which shows the
			// school stage name.
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchoolStage district = getItem(position);

		// A null item leaves the text as it was, so the row keeps whatever label it last showed.
		if (district != null)
			holder.tv_distance.setText(district.getSchoolstage());

		return convertView;
	}

	static class ViewHolder {
		/**
		 * Sole cached view, the stage label.
		 */
		TextView tv_distance;
	}
}
