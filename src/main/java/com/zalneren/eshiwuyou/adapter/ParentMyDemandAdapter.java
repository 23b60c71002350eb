/*
 * Backs a list of Demand entries shown in item_teacher_demand_list rows, each with an avatar image
 * and six text fields. The caller sets the list with updateData and may append further pages with
 * addMore, and both call notifyDataSetChanged so the attached list view redraws. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag. It writes every field on each call, so
 * a recycled row never keeps text from the item it showed before.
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

import java.util.List;

public class ParentMyDemandAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; while it is null the adapter reports zero rows.
	 */
	private List<Demand> demands;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ParentMyDemandAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Replaces the whole list; passing null empties the view.
	 */
	public void updateData(List<Demand> demands_) {
		this.demands = demands_;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list object last given to updateData, so that call must come first with a
	 * non-null list that accepts addAll.
	 */
	public void addMore(List<Demand> more) {
		this.demands.addAll(more);
		notifyDataSetChanged();
	}

	public List<Demand> getdemands() {
		return this.demands;
	}

	@Override
	public int getCount() {
		return (demands == null) ? 0 : demands.size();
	}

	@Override
	public Demand getItem(int position) {
		return (demands == null) ? null : demands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row needs inflating and its views looked up; the holder caches the lookups
		// for later reuse of the same row.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_teacher_demand_list, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_parent_demand_title = (TextView) convertView
					.findViewById(R.id.tv_parent_demand_title);
			holder.tv_parent_price = (TextView) convertView
					.findViewById(R.id.tv_parent_price);
			holder.tv_parent_subjects = (TextView) convertView
					.findViewById(R.id.tv_parent_subjects);
			holder.tv_parent_publish_time = (TextView) convertView
					.findViewById(R.id.tv_parent_publish_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Demand demand = getItem(position);

		// The image loader fetches the small avatar in the background and binds it to this
		// ImageView, so a recycled row is pointed at the new URL on every bind.
		this.imageLoader.displayImage(demand.getUserlogo_small(),
				holder.iv_avatar, options);

		// Each field is set even when the value is null or empty, which clears old text from a
		// recycled row; for example, a demand with no distance shows "" instead of the previous
		// row's distance.
		if (!TextUtils.isEmpty(demand.getNickName()))
			holder.tv_name.setText(demand.getNickName());
		else
			holder.tv_name.setText("");

		if (!TextUtils.isEmpty(demand.getDistance()))
			holder.tv_distance.setText(demand.getDistance());
		else
			holder.tv_distance.setText("");

		if (!TextUtils.isEmpty(demand.getTitle()))
			holder.tv_parent_demand_title.setText(demand.getTitle());
		else
			holder.tv_parent_demand_title.setText("");

		if (!TextUtils.isEmpty(demand.getPrice()))
            holder.tv_parent_price.setText(demand.getPrice());
		else
            holder.tv_parent_price.setText("");

		if (!TextUtils.isEmpty(demand.getSubject()))
            holder.tv_parent_subjects.setText(demand.getSubject());
		else
            holder.tv_parent_subjects.setText("");

		if (!TextUtils.isEmpty(demand.getCreateDate()))
            holder.tv_parent_publish_time.setText(demand.getCreateDate());
		else
            holder.tv_parent_publish_time.setText("");

		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than once per
	 * bind.
	 */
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
