/*
 * Mirrors the district menu adapter but inflates the list_item_subject layout. It shows each
 * District name and, unless isSub is set, marks the row at selectItem with a blue bar, a selected
 * arrow and a white background, while the other rows get an unselected arrow on grey. The mode and
 * selection setters store state only, so callers must redraw afterwards to see the effect.
 * Recycled rows keep their name view in a ViewHolder tag.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.District;

import java.util.List;

public class CityDistrictListAdapter extends BaseAdapter {
	
	private List<District> districts;
	private boolean isSub = false;
	/**
	 * Starts at -1, which equals no position, so nothing is marked until a caller sets it.
	 */
	private int selectItem = -1;
	private Context context;
	private LayoutInflater mInflater;
	
	public CityDistrictListAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
	}
	
	public void updateData(List<District> districts){
		this.districts = districts;
		notifyDataSetChanged();
	}
	
	public List<District> getDistricts(){
		return districts;
	}
	
	@Override
	public int getCount() {
		return districts == null ? 0 : districts.size();
	}

	@Override
	public District getItem(int position) {
		return districts == null ? null : districts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_subject, null);
			holder = new ViewHolder();
			holder.tv_distance = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		District district = getItem(position);
		// When an element is null, the name view keeps the text from the row this view showed
		// before recycling.
		if(district != null){
			holder.tv_distance.setText(district.getBdDisName());
		}
		//不是二级列表，即点击区时
		TextView menu_left = (TextView)convertView.findViewById(R.id.menu_left_bg);
		// Looked up per call rather than cached. Each branch sets both views' visibility, and the
		// non-sub branch also sets the row background, so recycling cannot carry a highlight over
		// to another row.
		ImageView menu_right = (ImageView)convertView.findViewById(R.id.meun_right_arrow);
		if(isSub){
			menu_left.setVisibility(View.GONE);
			menu_right.setVisibility(View.GONE);
		}else{
			if(position == selectItem){
				menu_left.setVisibility(View.VISIBLE);
				menu_left.setBackgroundColor(0xff27a3ec);
				menu_right.setVisibility(View.VISIBLE);
				menu_right.setImageDrawable(context.getResources().getDrawable(R.drawable.nav_bar_icon_arrow_selected));
				convertView.setBackgroundColor(0xffffffff);
			}else{
				menu_left.setVisibility(View.GONE);
				menu_right.setVisibility(View.VISIBLE);
				menu_right.setImageDrawable(context.getResources().getDrawable(R.drawable.nav_bar_icon_arrow_unselected));
				convertView.setBackgroundColor(0xfff7f7f7);
			}
		}
		return convertView;
	}
	
	public void setIsSub(boolean isSub){
		this.isSub = isSub;
	}
	
	/**
	 * Takes effect only at the next getView pass, for example after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}
	
	static class ViewHolder {
		TextView tv_distance;
	}

}
