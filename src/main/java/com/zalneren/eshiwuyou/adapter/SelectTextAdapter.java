/*
 * Shows the names of Enum beans in item_select_text rows, one text view each. updataDate replaces
 * the list and notifies the view; getView reuses recycled rows through a ViewHolder kept in the
 * view tag. A null list reports zero rows.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Enum;

import java.util.List;

public class SelectTextAdapter extends BaseAdapter{
	
	private List<Enum> enums;
	private LayoutInflater inflater;

	public SelectTextAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Replaces the list by reference and triggers a redraw; null shows nothing.
	 */
	public void updataDate(List<Enum> enums){
		this.enums = enums;
		notifyDataSetChanged();
	}

	
	public List<Enum> getEnums(){
		return this.enums;
	}
	
	@Override
	public int getCount() {
		return (enums == null) ? 0 : enums.size();
	}

	@Override
	public Enum getItem(int position) {
		// Returns null only when no list is set; an out-of-range position still throws from
		// List.get.
		return (enums == null) ? null : enums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows are inflated and have their text view looked up.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_select_text, null);
			holder = new ViewHolder();
			holder.name =  (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Enum enum_ = getItem(position);
		
		// Null entries leave the recycled row's old label unchanged.
		if(enum_!=null)
			holder.name.setText(enum_.getEnum_name());
		
		return convertView;
	}
	
	static class ViewHolder {
		TextView name;
	}
}
