/*
 * Lists teachers with avatar, nickname, signature, distance, average price and subjects. The list
 * starts as an empty ArrayList, so addDate works even before any updateData call. updateData first
 * empties the current list in place and then adopts the caller's list, and addDate appends to
 * whichever list is current.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Teacher> teachers;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public TeacherListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
		// Starting non-null keeps getCount at 0 and lets addDate append before the first
		// updateData.
		teachers = new ArrayList<Teacher>();
		Log.i("findteacher", "TeacherListAdapter");
	}
	/**
	 * deleteAll empties the old list object before the reference is replaced, so anyone still
	 * holding it through getTeachers sees it empty.
	 */
	public void updateData(List<Teacher> teachers){
		deleteAll();
		this.teachers = teachers;
		notifyDataSetChanged();
	}
	/**
	 * After updateData, this appends into the caller's list, so that list must be mutable.
	 */
	public void addDate(List<Teacher> teachers){
		this.teachers.addAll(teachers);
		notifyDataSetChanged();
	}
	public void deleteAll(){
		if(teachers !=null){
			// Removing a collection from itself drops every element.
			teachers.removeAll(teachers);
		}
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Teacher> getTeachers() {
		return teachers;
	}
	@Override
	public int getCount() {
		return teachers == null ? 0 : teachers.size();
	}

	@Override
	public Teacher getItem(int position) {
		return teachers == null ? null : teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder;
		if (convertView == null) {		
			convertView = mInflater.inflate(R.layout.item_teacher_list, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_item_teacher_price = (TextView) convertView.findViewById(R.id.tv_item_teacher_price);
			holder.tv_subjects = (TextView) convertView.findViewById(R.id.tv_subjects);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//获取数据
		Teacher teacher = teachers.get(position);
		//加载图片
		imageLoader.displayImage(teacher.getUserlogo_small(), holder.iv_avatar,options);
		String nickName = teacher.getNickName();
		holder.tv_name.setText(nickName);
		holder.tv_sign.setText(teacher.getSign());
		holder.tv_distance.setText(teacher.ShowDistance());
		// The price string is shown as given, with no unit appended.
		holder.tv_item_teacher_price.setText(teacher.getPriceavg());
		holder.tv_subjects.setText(teacher.getSubjects());
		return convertView;
	}
	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_sign;
		TextView tv_distance;
		TextView tv_distanceTime;
		TextView tv_item_teacher_price;
		TextView tv_subjects;
		TextView tv_comment_num;
		RatingBar rb_star;
	};
}
