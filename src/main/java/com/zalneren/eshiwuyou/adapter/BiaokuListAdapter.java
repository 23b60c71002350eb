/*
 * Feeds a list view with rows built from BiaoKu records: each row shows a remote avatar loaded
 * through the shared ImageLoader with options from EjiajiaoUtils, plus a nickname, a subject and
 * an applicant count. Callers either replace the backing list with updateData or append to it with
 * addDate, and both notify the view so it redraws. getView recycles row views through a ViewHolder
 * kept as the view's tag, so the four child views are looked up only once per inflated row.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BiaokuListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	/**
	 * Starts as an empty ArrayList. updateData then holds the caller's own list object, so later
	 * addDate and deleteAll calls change that list in place.
	 */
	private List<BiaoKu> biaokus;
	public BiaokuListAdapter(Context context){
		mInflater  = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
		biaokus = new ArrayList<BiaoKu>();
		Log.i("findteacher", "TeacherListAdapter");
	}
	
	public void updateData(List<BiaoKu> biaokus){
		// Empties the list currently held before switching to a different one, so a caller still
		// holding the old list also sees it emptied.
		if(this.biaokus != biaokus){
			deleteAll();
		}
		this.biaokus = biaokus;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to whichever list is currently held, which after updateData is the list the caller
	 * passed in.
	 */
	public void addDate(List<BiaoKu> biaokus) {  
	    this.biaokus.addAll(biaokus);
	    this.notifyDataSetChanged();
	} 
	
	public void deleteAll(){
		if(biaokus != null){
			// Removing a list's contents from itself clears every element but keeps the same list
			// object.
			biaokus.removeAll(biaokus);
		}
	}
	
	public List<BiaoKu> getbiaokus(){
		return biaokus;
	}

	@Override
	public int getCount() {
		return biaokus == null ? 0 : biaokus.size();
	}

	@Override
	public BiaoKu getItem(int position) {
		return biaokus == null ? null : biaokus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_biaoku_list, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_apply_number = (TextView) convertView.findViewById(R.id.tv_apply_number);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Indexes the list directly rather than going through getItem, so position must lie
		// between 0 and getCount() - 1.
		BiaoKu biaoku = biaokus.get(position);
		imageLoader.displayImage(biaoku.getUserlogo(), holder.iv_avatar, options);
		holder.tv_name.setText(biaoku.getNickname());
		holder.tv_comment.setText(biaoku.getSubject());
		// The bid count is joined to a fixed Chinese suffix, so a count of 3 shows as "3" followed
		// by the suffix.
		holder.tv_apply_number.setText(biaoku.getBidcount()+"个人应聘");
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_apply_number;
		TextView tv_comment;
		TextView tv_name;
	}
}
