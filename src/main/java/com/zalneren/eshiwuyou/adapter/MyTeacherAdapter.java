/*
 * Lists teachers: each Teacher row shows an avatar, a real name, the subjects and a phone number
 * in the item_myteacher_list layout. updateData swaps in a new list, addMore appends to the
 * current one, and getView rebinds cached child views held in a ViewHolder tag.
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
import com.zalneren.eshiwuyou.bean.Teacher;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**我的老师Adapter
 */
public class MyTeacherAdapter extends BaseAdapter {

	private List<Teacher> teachers;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	public MyTeacherAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Appends only when both the current list and d are non-null. Otherwise the call does nothing
	 * and sends no change notice, unlike the other adapters, where a null list would make the call
	 * throw.
	 */
	public void addMore(List<Teacher> d)
	{
		if(teachers!=null && d!=null){
			this.teachers.addAll(d);
			notifyDataSetChanged();
		}
	}
	/**
	 * Stores the caller's list by reference, so a later addMore appends into that same list.
	 */
	public void updateData(List<Teacher> d)
	{
		this.teachers = d;
		notifyDataSetChanged();
	}
	
	public List<Teacher> getTeachers()
	{
		return teachers;
	}
	
	@Override
	public int getCount() {
		return teachers == null ? 0 : teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return teachers == null ? null : teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myteacher_list, null);  
			viewHolder = new ViewHolder();
			viewHolder.img_avator = (ImageView) convertView.findViewById(R.id.img_avator);  
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);  
			viewHolder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);  
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);  
			viewHolder.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);  
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// getView is only asked for positions below getCount, so the list is set here.
		Teacher teacher = teachers.get(position);
		
		imageLoader.displayImage(teacher.getUserlogo_small(), viewHolder.img_avator, options);//加载头像
		viewHolder.tv_name.setText(teacher.getTrueName());//姓名
		// The subject view is always blanked, and the teacher's subjects text goes into the
		// tv_address view instead.
		viewHolder.tv_subject.setText("");//所教科目
		viewHolder.tv_address.setText(teacher.getSubjects());
		String phone = teacher.getPhoneno();
		viewHolder.tv_telephone.setText(phone);

		
		return convertView;
	}

	static class ViewHolder {
		ImageView img_avator;		//头像
		TextView tv_name;	//姓名
		TextView tv_subject;//所教科目
		TextView tv_address;	//联系地址
		TextView tv_telephone;	//电话
	}
}
