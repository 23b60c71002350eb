/*
 * Shows TeacherApply entries in item_teacher_apply rows: title, nickname, subject, distance, time
 * and a status line. updateData replaces the list, and addMore appends pages to it; both notify
 * the view. getView reuses rows through a ViewHolder in the view tag and passes each value to
 * ControlsUtils.setTextView. The status text and colour come from the apply's result, for which
 * the context supplies colour resources.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherApply;
import com.zalneren.eshiwuyou.util.ControlsUtils;

import java.util.List;

public class TeacherApplyAdapter extends BaseAdapter {

	private List<TeacherApply> applys;
	private LayoutInflater mInflater;
	/**
	 * Needed in getView to resolve colour resources.
	 */
	private Context mContext;

	public TeacherApplyAdapter(Context context) {
		
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<TeacherApply> applys) {
		this.applys = applys;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends into the list last passed to updateData, so that call must come first with a
	 * non-null, growable list.
	 */
	public void addMore(List<TeacherApply> more) {
		this.applys.addAll(more);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list held by the adapter.
	 */
	public List<TeacherApply> getContacts() {
		return this.applys;
	}

	@Override
	public int getCount() {
		return (applys == null) ? 0 : applys.size();
	}

	@Override
	public TeacherApply getItem(int position) {
		return (applys == null) ? null : applys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Only new rows are inflated, with all six text views looked up once and cached in the
			// holder.
			convertView = mInflater
					.inflate(R.layout.item_teacher_apply, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.teacher_tv_title);
			holder.nikeName = (TextView) convertView
					.findViewById(R.id.teacher_tv_nike_name);
			holder.subject = (TextView) convertView
					.findViewById(R.id.teacher_tv_subject);
			holder.distance = (TextView) convertView
					.findViewById(R.id.teacher_tv_distance);
			holder.createtime = (TextView) convertView
					.findViewById(R.id.teacher_tv_cerete_time);
			holder.select = (TextView) convertView
					.findViewById(R.id.teacher_tv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherApply apply = getItem(position);

		// A null item skips binding entirely and leaves the recycled row's previous content.
		if (apply != null) {
			ControlsUtils.setTextView(holder.title, apply.getTitle());
			ControlsUtils.setTextView(holder.nikeName, apply.getNickname());
			ControlsUtils.setTextView(holder.subject, apply.getSubject());
			ControlsUtils.setTextView(holder.distance, apply.getDistance());
			ControlsUtils.setTextView(holder.createtime, apply.getTime());
			
			// Written as "0".equals so a null result is taken as the else case. A result of "0"
			// shows the not-yet-chosen label in red; anything else, null included, shows the
			// chosen label in blue.
			if ("0".equals(apply.getResult())) {
				ControlsUtils.setTextView(holder.select,"还未你做家教");
				holder.select.setTextColor(mContext.getResources().getColor(R.color.red));
			}else{
				ControlsUtils.setTextView(holder.select,"已选你做家教");
				holder.select.setTextColor(mContext.getResources().getColor(R.color.blue));
			}
		}

		return convertView;
	}

	/**
	 * Public, unlike the other holders; it caches the six text views of one row.
	 */
	public static class ViewHolder {
		TextView title;
		TextView nikeName;
		TextView subject;
		TextView distance;
		TextView createtime;
		TextView select;

	}
}
