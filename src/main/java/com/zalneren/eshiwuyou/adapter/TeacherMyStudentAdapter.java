/*
 * Lists the demands a teacher is linked to, with avatar, name, teaching time, distance and last
 * login time per row of item_teacher_demand_list. updateData keeps the given list reference and
 * addMore appends to that same list; both call notifyDataSetChanged. getCount reports 0 while no
 * list is set, so getView is only asked for positions that exist. getView builds a row once,
 * caches its views in a ViewHolder on the row tag, and on each bind resets every text field and
 * reloads the avatar for the current demand.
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

/**
 * 教我适配器
 * */
public class TeacherMyStudentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Demand> demands;

	public TeacherMyStudentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	/** 加载更多 */
	public void addMore(List<Demand> demands) {
		// Requires an earlier updateData with a non-null list; the new items are added to the
		// caller's list object.
		this.demands.addAll(demands);
		notifyDataSetChanged();
	}

	/** 更新数据 */
	public void updateData(List<Demand> demands) {
		// The reference is stored as is, so later changes to this list through addMore are visible
		// to whoever passed it in.
		this.demands = demands;
		notifyDataSetChanged();
	}

	/** 获取列表数据 */
	public List<Demand> getDemands() {
		return demands;
	}

	@Override
	public int getCount() {
		return null == demands ? 0 : demands.size();
	}

	@Override
	public Demand getItem(int position) {
		return null == demands ? null : demands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final is allowed because each branch below assigns the holder exactly once.
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_teacher_demand_list,
					null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_teachtime = (TextView) convertView
					.findViewById(R.id.teacher_tv_teachtime);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.teacher_tv_distance);
			holder.tv_last_login_time = (TextView) convertView
					.findViewById(R.id.teacher_tv_last_logintime);
			holder.btn_phone = (TextView) convertView
					.findViewById(R.id.teacher_tv_phone);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly instead of through getItem; this holds because positions only
		// run below getCount, which is 0 while the list is null.
		Demand dm = demands.get(position);

		// Called on every bind so a reused row's avatar is requested again for this demand.
		imageLoader.displayImage(dm.getUserlogo_small(), holder.iv_avatar,
				options);
		// Null or empty values clear the text, so a recycled row does not show the previous
		// item's.
		if (!TextUtils.isEmpty(dm.getNickName()))
			holder.tv_name.setText(dm.getNickName());
		else
			holder.tv_name.setText("");
		if (!TextUtils.isEmpty(dm.getTeachTime()))
			holder.tv_teachtime.setText(dm.getTeachTime());
		else
			holder.tv_teachtime.setText("");
		if (!TextUtils.isEmpty(dm.getDistance()))
			holder.tv_distance.setText(dm.getDistance());
		else
			holder.tv_distance.setText("");
		if (!TextUtils.isEmpty(dm.getLastlogintime()))
			holder.tv_last_login_time.setText(dm.getLastlogintime());
		else
			holder.tv_last_login_time.setText("");
	
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_distance;
		TextView tv_last_login_time;
		TextView btn_phone;
		TextView tv_name;
		TextView tv_teachtime;

	}
}
