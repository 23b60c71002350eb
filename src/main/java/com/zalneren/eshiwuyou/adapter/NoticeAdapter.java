/*
 * Lists notices, showing each Notice's type, title and sender date as plain text in the
 * item_notice layout. updateData replaces the list and addMore appends to it, and each change
 * calls notifyDataSetChanged. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter
{

	private List<Notice> notices;
	private LayoutInflater mInflater;
	
	
	public NoticeAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}

	public void updateData(List<Notice> notices)
	{
		this.notices = notices;
		notifyDataSetChanged();
	}
	
	/**
	 * updateData must first have set a non-null list, because this appends straight into the
	 * stored one.
	 */
	public void addMore(List<Notice> notices)
	{
		this.notices.addAll(notices);
		notifyDataSetChanged();
	}
	public List<Notice> getnotices()
	{
		return notices;
	}
	
	
	@Override
	public int getCount()
	{
		return notices == null ? 0 : notices.size();
	}

	@Override
	public Notice getItem(int position)
	{
		return notices == null ? null : notices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_notice, null);
			viewHolder = new ViewHolder();
			viewHolder.noticeType = (TextView) convertView.findViewById(R.id.tv_notice_type);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_notice_title);
			viewHolder.data = (TextView) convertView.findViewById(R.id.tv_notice_date);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getItem yields null while no list is set; the sender date is shown exactly as stored,
		// with no parsing.
		Notice notice = getItem(position);
		if (notice != null) {
			viewHolder.noticeType.setText(notice.getNoticeType());
			viewHolder.title.setText(notice.getTitle());
			viewHolder.data.setText(notice.getSenderdate());
		}

		
		return convertView;
	}

	static class ViewHolder
	{
		TextView noticeType;
		TextView title;
		TextView data;
	}

}
