/*
 * Shows an array of Demand records as rows. Each row has a small avatar loaded through the shared
 * ImageLoader, along with nickname, distance, title, price, subject and creation date, the date
 * rendered through EjiajiaoUtils.friendlyDate. updateData replaces the whole array and redraws,
 * and nothing appends to it. A null array counts as zero rows. Row views are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Demand;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DemandListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	/**
	 * May be null, which getCount treats as empty and for which getItem returns null.
	 */
	private Demand[] demands;
	public DemandListAdapter(Context context){
		mInflater  = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}
	
	public void updateData(Demand[] demands){
		this.demands = demands;
		notifyDataSetChanged();
	}
	
	public Demand[] getDemands(){
		return demands;
	}

	@Override
	public int getCount() {
		return demands == null ? 0 : demands.length;
	}

	@Override
	public Demand getItem(int position) {
		return demands == null ? null : demands[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_teacher_demand_list, null);
			holder = new ViewHolder();

			// Several holder fields read layout ids with a "parent" prefix, so the field names and
			// ids do not match one to one.
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_parent_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.parent_tv_name);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_parent_demand_title = (TextView) convertView.findViewById(R.id.tv_parent_demand_title);
			
			holder.tv_parent_price = (TextView) convertView.findViewById(R.id.tv_parent_price);
			holder.tv_parent_subjects = (TextView) convertView.findViewById(R.id.tv_parent_subjects);
			holder.tv_parent_publish_time = (TextView) convertView.findViewById(R.id.tv_parent_publish_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Indexes the array directly, so position must lie between 0 and demands.length - 1.
		Demand demand = demands[position];
		imageLoader.displayImage(demand.getUserlogo_small(), holder.iv_avatar, options);
		// Each text field is written when it is non-empty; otherwise the view is cleared.
		if(!TextUtils.isEmpty(demand.getNickName())){
			holder.tv_name.setText(demand.getNickName());
		}else{
			// Clearing matters because convertView may be a recycled row still showing another
			// demand's name. The same holds for each field below.
			holder.tv_name.setText("");
		}
		if(!TextUtils.isEmpty(demand.getDistance())){
			holder.tv_distance.setText(demand.getDistance());
		}else{
			holder.tv_distance.setText("");
		}
		
		if(!TextUtils.isEmpty(demand.getTitle())){
			holder.tv_parent_demand_title.setText(demand.getTitle());
		}else{
			holder.tv_parent_demand_title.setText("");
		}
		
		if(!TextUtils.isEmpty(demand.getPrice())){
			holder.tv_parent_price.setText(demand.getPrice());
		}else{
			holder.tv_parent_price.setText("");
		}
		if(!TextUtils.isEmpty(demand.getSubject())){
			holder.tv_parent_subjects.setText(demand.getSubject());
		}else{
			holder.tv_parent_subjects.setText("");
		}
		if(!TextUtils.isEmpty(demand.getCreateDate())){
			// friendlyDate is reached only with a non-empty date string, never with null or "".
			holder.tv_parent_publish_time.setText(EjiajiaoUtils.friendlyDate(demand.getCreateDate()));
		}else{
			holder.tv_parent_publish_time.setText("");
		}

		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_distance;
		TextView tv_parent_demand_title;
		TextView tv_parent_price;
		TextView tv_parent_subjects;
		TextView tv_parent_publish_time;
	}
}
