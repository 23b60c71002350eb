/*
 * Shows the teachers a user follows, taken from an array set by updateData. Each recycled row
 * binds avatar, a gender icon behind the age badge, nickname, distance, signature, courses and
 * average price per hour.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherOfFollow;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TeacherFollowListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference; null means an empty list.
	 */
	private TeacherOfFollow[] teachers;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public TeacherFollowListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return teachers == null ? 0 : teachers.length;
	}

	@Override
	public Object getItem(int position) {
		return teachers == null ? null : teachers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the same array the adapter displays, not a copy made here.
	 */
	public TeacherOfFollow[] getTeachers(){
		return teachers;
	}

	/**
	 * Replaces the whole array; there is no append for this adapter.
	 */
	public void updateData(TeacherOfFollow[] teachers) {
		this.teachers = teachers;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_teacherfollow_list,null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_course = (TextView) convertView.findViewById(R.id.tv_course);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherOfFollow teacher = teachers[position];

		imageLoader.displayImage(teacher.getUserlogo_small(),holder.iv_avatar,options);

		Log.i("gender", teacher.getGender());
		// Only the gender string "1" picks the male icon; any other value picks the female one.
		if (teacher.getGender().equals("1")) {
			holder.tv_age.setBackgroundResource(R.drawable.profile_icon_male);
		} else {
			holder.tv_age.setBackgroundResource(R.drawable.profile_icon_female);
		}

		holder.tv_name.setText(teacher.getNickName());
		holder.tv_distance.setText(teacher.ShowDistance());

		// A result of 0 hides the age badge, while for example 25 shows "25"; visibility is set in
		// both branches because recycled rows keep their last state.
		int age = StringUtils.getAge(teacher.getAge());
		if (age == 0) {
			holder.tv_age.setVisibility(View.GONE);
		} else {
			holder.tv_age.setVisibility(View.VISIBLE);
			holder.tv_age.setText(age + "");
		}
		String subject = teacher.getSign();
		holder.tv_subject.setText(subject);
		String course = teacher.getSubjects();
		// An empty or null course list clears the text so a recycled row does not keep another
		// teacher's courses; a value X becomes "课程:X".
		if (!TextUtils.isEmpty(course)) {
			course = "课程:" + course;
			holder.tv_course.setText(course);
		} else {
			holder.tv_course.setText("");
		}

		// Appends the per-hour unit to the average price, so "80" shows as "80元/小时".
		holder.tv_price.setText(teacher.getPriceavg() + "元/小时");
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_age;
		TextView tv_distance;
		TextView tv_subject;
		TextView tv_course;
		TextView tv_price;
	}
}
