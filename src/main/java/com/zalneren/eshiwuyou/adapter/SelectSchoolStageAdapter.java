/*
 * Shows SchoolStage names in item_select_school_stage rows, one text view per row. updateData
 * replaces the list and asks the view to redraw; getView builds a ViewHolder once per inflated row
 * and reuses it from the view tag afterwards. A null list counts as zero rows.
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

public class SelectSchoolStageAdapter extends BaseAdapter {

	private List<SchoolStage> stages;
	private LayoutInflater inflater;

	public SelectSchoolStageAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list by reference; null clears the view.
	 */
	public void updateData(List<SchoolStage> stages) {
		this.stages = stages;
		notifyDataSetChanged();
	}

	public List<SchoolStage> getStages() {
		return this.stages;
	}

	@Override
	public int getCount() {
		return (stages == null) ? 0 : stages.size();
	}

	@Override
	public SchoolStage getItem(int position) {
		return (stages == null) ? null : stages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids follow list order only.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is created before inflation, but is only filled and tagged on this fresh-row
		// path.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_select_school_stage, null);
			holder.tv_school_stage = (TextView) convertView
					.findViewById(R.id.tv_school_stage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SchoolStage stage = getItem(position);

		// A null entry skips the update, leaving the row's previous text.
		if (stage != null)
			holder.tv_school_stage.setText(stage.getSchoolstage());

		return convertView;
	}

	static class ViewHolder {
		TextView tv_school_stage;
	}

}
