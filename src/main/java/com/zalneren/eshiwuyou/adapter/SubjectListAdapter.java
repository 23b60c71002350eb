/*
 * Shows Subject names in list_item_subject rows and draws a selection state beside each. With
 * isSub false, the row at selectItem gets a coloured left bar, the selected arrow and a white
 * background, while other rows hide the bar, show the unselected arrow and use a light grey
 * background. With isSub true both indicators are hidden. The two setters only store state; a
 * redraw needs a later notifyDataSetChanged or updateData call.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Subject;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {

	private List<Subject> subjects;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * True hides both the left bar and the arrow in every row.
	 */
	private boolean isSub = false;
	/**
	 * Positions start at 0, so the default -1 matches no row and nothing appears selected.
	 */
	private int selectItem = -1;

	public SubjectListAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<Subject> subjects_) {
		this.subjects = subjects_;
		notifyDataSetChanged();
	}

	public List<Subject> getSubject() {
		return this.subjects;
	}

	@Override
	public int getCount() {
		return (subjects == null) ? 0 : subjects.size();
	}

	@Override
	public Subject getItem(int position) {
		return (subjects == null) ? null : subjects.get(position);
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
			// The holder caches only the text view; the indicator views are looked up again on
			// each bind.
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Subject district = getItem(position);

		if (district != null)
			holder.tv_distance.setText(district.getSubject());

		// The left bar and arrow views are found on every call, because the holder does not cache
		// them.
		TextView menu_left = (TextView) convertView.findViewById(R.id.menu_left_bg);
		ImageView menu_right = (ImageView) convertView.findViewById(R.id.meun_right_arrow);

		if (isSub) {
			menu_left.setVisibility(View.GONE);
			menu_right.setVisibility(View.GONE);
		} else {
			if (position == selectItem) {
				menu_left.setVisibility(View.VISIBLE);
				// Opaque ARGB colour for the selected row's left bar.
				menu_left.setBackgroundColor(0xff27a3ec);
				menu_right.setVisibility(View.VISIBLE);
				menu_right.setImageDrawable(context.getResources().getDrawable(R.drawable.nav_bar_icon_arrow_selected));
				convertView.setBackgroundColor(Color.WHITE);

			} else {
				menu_left.setVisibility(View.GONE);
				menu_right.setVisibility(View.VISIBLE);
				menu_right.setImageDrawable(context.getResources().getDrawable(R.drawable.nav_bar_icon_arrow_unselected));
				// Opaque light grey for unselected rows, against white for the selected one.
				convertView.setBackgroundColor(0xfff7f7f7);
			}
		}

		return convertView;
	}

	/**
	 * Does not notify the view; call notifyDataSetChanged afterwards so the rows redraw.
	 */
	public void setIsSub(boolean isSub) {
		this.isSub = isSub;
	}

	/**
	 * Stores the highlighted position only; the change shows on the next redraw.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	static class ViewHolder {
		TextView tv_distance;
	}
}
