/*
 * Shows a list of messages in which each Message row has an avatar, a nickname, the text, a
 * formatted date and a read or unread badge. The list is given through updateData and extended by
 * addMore, and every row uses the single item_message layout. getView inflates a row once, caches
 * its child views in a ViewHolder tag and rebinds them on reuse.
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
import com.zalneren.eshiwuyou.bean.Message;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter
{

	private List<Message> messages;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	
	public MessageAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Stores the caller's list by reference; until this first runs the list is null, so getCount
	 * returns 0 and addMore cannot append.
	 */
	public void updateData(List<Message> messages)
	{
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	public void addMore(List<Message> messages)
	{
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}
	public List<Message> getmessages()
	{
		return messages;
	}
	
	
	@Override
	public int getCount()
	{
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Message getItem(int position)
	{
		return messages == null ? null : messages.get(position);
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
			convertView = mInflater.inflate(R.layout.item_message, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.nikeName = (TextView) convertView.findViewById(R.id.nike_name);
			viewHolder.message = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.data = (TextView) convertView.findViewById(R.id.tv_message_date);
			viewHolder.isRead = (TextView) convertView.findViewById(R.id.tv_isread);

			convertView.setTag(viewHolder);
		} 
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null when no list is set, which the check below guards.
		Message message = getItem(position);
		if (message != null) {
			// Only the exact string "0" counts as unread; any other value, null included, shows
			// the read badge. Both branches set the background and the text because a recycled row
			// keeps whatever the previous row left.
			if("0".equals(message.getIsRead())){
				viewHolder.isRead.setBackgroundResource(R.drawable.ic_not_read);
				viewHolder.isRead.setText("未读");
			}else{
				viewHolder.isRead.setBackgroundResource(R.drawable.ic_read);
				viewHolder.isRead.setText("已读");
			}
			imageLoader.displayImage(message.getUserlogoSmall(), viewHolder.avatar, options);
			viewHolder.nikeName.setText(message.getNickName());
			viewHolder.message.setText(message.getMsg());
			// createDate holds a number as text, and Long.parseLong throws NumberFormatException
			// if it is null or not numeric.
			viewHolder.data.setText(StringUtils.longDate2String5(Long.parseLong(message.getCreateDate())));
		}

		
		return convertView;
	}

	public static class ViewHolder
	{
		ImageView avatar;
		TextView nikeName;
		TextView isRead;
		TextView data;
		TextView message;
	}

}
