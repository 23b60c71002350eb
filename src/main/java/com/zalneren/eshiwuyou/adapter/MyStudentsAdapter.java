/*
 * Lists students: each MyStudents row shows an avatar, a nickname, a subject and a start date.
 * updateData replaces the list and addMore appends to it, both then calling notifyDataSetChanged.
 * getView inflates item_mystudent_list once per row and keeps its child views in a ViewHolder for
 * reuse.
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
import com.zalneren.eshiwuyou.bean.MyStudents;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的学生
 */
public class MyStudentsAdapter extends BaseAdapter {

	private List<MyStudents> students;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context mContext;
	
	public MyStudentsAdapter(Context context){
		this.mContext =context;
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Keeps the given list by reference; addMore needs this to have run with a non-null list
	 * first.
	 */
	public void updateData(List<MyStudents> d)
	{
		this.students = d;
		notifyDataSetChanged();
	}
	
	public void addMore(List<MyStudents> d)
	{
		this.students.addAll(d);
		notifyDataSetChanged();
	}
	
	public List<MyStudents> getMyStudent()
	{
		return students;
	}
	@Override
	public int getCount() {
		return students == null ? 0 : students.size();
	}

	@Override
	public Object getItem(int position) {
		return students == null ? null : students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_mystudent_list, null);  
			holder = new ViewHolder();
			holder.img_avator = (ImageView) view.findViewById(R.id.img_avator);  
			holder.tv_parentname = (TextView) view.findViewById(R.id.tv_parentname); 
			holder.tv_join_subject = (TextView) view.findViewById(R.id.tv_join_subject);  
			holder.tv_startdate     = (TextView) view.findViewById(R.id.tv_startdate);  
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		// The list is read directly, since the ListView only asks for positions below getCount,
		// and that count is 0 while the list is null.
		MyStudents stu = students.get(position);
		imageLoader.displayImage(stu.getUserlogo_small(), holder.img_avator, options);
		holder.tv_parentname.setText(stu.getNickname());//昵称
		holder.tv_join_subject.setText(stu.getSubject());//学科
		// Defaults to empty so that a recycled row never keeps the previous student's date. Only a
		// non-empty string goes to Long.valueOf and longDate2String3; text that is not numeric
		// throws NumberFormatException.
		String date = "";
		if (stu.getStartdate()!=null && stu.getStartdate().length()>0)
			date = StringUtils.longDate2String3(Long.valueOf(stu.getStartdate()));
		holder.tv_startdate.setText(date);
		return view;
	}
	
	static class ViewHolder {
		ImageView img_avator;		//头像
		TextView tv_parentname;	//家长姓名
		TextView tv_join_subject;//参培课程
		TextView tv_startdate;	//开始上课日期
	}
}
