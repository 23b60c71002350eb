/*
 * Shows a teacher's courses in item_teach_course rows: subject, price, trial-lesson flag, teaching
 * place and course type. Price, place and type go through setText, which hides a view when its
 * value is null or empty and shows it again otherwise, so recycled rows get their visibility back.
 * updateData replaces the list and triggers a redraw.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Course;

import java.util.List;

public class TeachCourseAdapter extends BaseAdapter {
	private List<Course> courses;
	private Context mContext;
	private LayoutInflater mInflater;

	public TeachCourseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<Course> courses) {
		this.courses = courses;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return courses == null ? 0 : courses.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Object, so callers must cast to Course.
		return courses == null ? null : courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_teach_course, null);
			holder = new ViewHolder();
			holder.tv_subject = (TextView) view.findViewById(R.id.tv_subject);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_isdemo = (TextView) view.findViewById(R.id.tv_isdemo);
			holder.tv_teachplace = (TextView) view
					.findViewById(R.id.tv_teachplace);
			holder.tv_coursetype = (TextView) view
					.findViewById(R.id.tv_coursetype);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the list directly; getCount is zero while it is null, so getView is reached only
		// with a set list.
		Course course = courses.get(position);

		// getPrice must not return null here. A non-empty price gets a per-hour yuan suffix, so
		// "80" becomes "80元/小时"; an empty price stays "" and setText then hides the price view.
		String price = course.getPrice().equals("") ? "" : course.getPrice()
				+ "元/小时";

		setText(holder.tv_price, price);
		setText(holder.tv_teachplace, course.getTeachplace());
		setText(holder.tv_coursetype, course.getCoursetype());

		String subject = "";
		// A null subject or the fixed "其他" ("other") value falls back to getSubject_other, so
		// free-text subjects show their own wording.
		if (course.getSubject() != null && !course.getSubject().equals("其他")) {
			subject = course.getSubject();
		} else {
			subject = course.getSubject_other();
		}
		holder.tv_subject.setText(subject);

		String demo = "";
		// Only an isdemo of 1 shows the trial-offered label; any other value shows the no-trial
		// label.
		demo = (course.getIsdemo() == 1) ? "提供试听" : "无试听";

		holder.tv_isdemo.setText(demo);
		return view;
	}

	/**
	 * Setting visibility on both branches undoes a GONE left on a recycled row by an earlier item.
	 */
	private void setText(TextView tv, String text) {
		if (text == null || text.equals("")) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}

	static class ViewHolder {
		TextView tv_subject;
		TextView tv_price;
		TextView tv_isdemo;
		TextView tv_teachplace;
		TextView tv_coursetype;

	}
}
