/*
 * Feeds a ListView with a conversation, drawing each MessageDetails in a right-hand layout when it
 * is the user's own message and in a left-hand layout otherwise. getItemViewType sorts rows into
 * those two types and getViewTypeCount reports two, so the list only recycles a row into a row of
 * the same side. Callers replace, append or add messages, and each change calls
 * notifyDataSetChanged so the list redraws. Avatars load through the shared ImageLoader with
 * display options from EjiajiaoUtils.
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
import com.zalneren.eshiwuyou.bean.MessageDetails;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetailMessageAdapter extends BaseAdapter
{

	/**
	 * Type ids must stay within 0 to TYPE_COUNT - 1, because the list uses them as indexes into
	 * its pools of recycled views.
	 */
	private static final int TYPE_SELF = 0;
	private static final int TYPE_OTHER = 1;	
	private final int TYPE_COUNT = 2;

	/**
	 * Starts as an empty list, so add and addMore work even before the first updateData call.
	 */
	private List<MessageDetails> messages = new ArrayList<MessageDetails>();
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	
	public DetailMessageAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	
	private boolean isSelf(MessageDetails messageInfo) {
        return messageInfo.isIsSelf();
    }
	
	/**
	 * Gives TYPE_SELF when isIsSelf is true and TYPE_OTHER otherwise; getView switches on this
	 * same value to choose the layout.
	 */
	@Override
    public int getItemViewType(int position) {
        int type;
        MessageDetails entity = messages.get(position);
        if (isSelf(entity)) {
            type = TYPE_SELF;
        } else {
            type = TYPE_OTHER;
        }
        return type;
    }
	
	@Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

	
	/**
	 * Keeps the caller's list itself rather than a copy, so later add and addMore calls also
	 * change that caller's list.
	 */
	public void updateData(List<MessageDetails> messages)
	{
		this.messages = messages;
		notifyDataSetChanged();
	}
	
	public void addMore(List<MessageDetails> messages)
	{
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}
	
	public void add(MessageDetails message)
	{
		messages.add(message);
		notifyDataSetChanged();
	}
	public List<MessageDetails> getmessages()
	{
		return messages;
	}
	
	
	@Override
	public int getCount()
	{
		return messages == null ? 0 : messages.size();
	}

	@Override
	public MessageDetails getItem(int position)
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
        MessageDetails person = messages.get(position);
        int type = getItemViewType(position);
        
        // A recycled convertView already has the matching layout because views are only reused
        // within one type; both layouts must contain detail_avatar and detail_tv_message for the
        // lookups below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type)
            {
            case TYPE_SELF:
                convertView = mInflater.inflate(R.layout.detail_msg_right_item, parent, false);
                break;
            case TYPE_OTHER:
            	convertView = mInflater.inflate(R.layout.detail_msg_left_item, parent, false);
            	break;
            		

            }

          
            viewHolder.avatar = (ImageView) convertView
            		.findViewById(R.id.detail_avatar);
            viewHolder.message = (TextView) convertView
            		.findViewById(R.id.detail_tv_message);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the avatar and the message text are bound, so the holder's nikeName and data fields
        // stay unset in this adapter.
        if (person != null) {
        		System.err.println("message.getUserlogoSmall():"+person.getUserlogoSmall());
    			imageLoader.displayImage(person.getUserlogoSmall(), viewHolder.avatar, options);
    			viewHolder.message.setText(person.getMsg());
        }

        

		
		return convertView;
	}

	public static class ViewHolder
	{
		ImageView avatar;
		TextView nikeName;
		TextView data;
		TextView message;
	}

}
