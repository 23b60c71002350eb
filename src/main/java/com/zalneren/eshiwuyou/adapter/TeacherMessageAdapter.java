package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Message;
import com.zalneren.eshiwuyou.util.ControlsUtils;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *       老师消息适配器
 * */
public class TeacherMessageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<Message> messages;

	public TeacherMessageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader=ImageLoader.getInstance();
	}

	/** 更新数据 */
	public void updateData(List<Message> messages) {
		// Keeps the caller's list itself, not a copy, so addMore later appends into that same
		// list.
		this.messages = messages;
		notifyDataSetChanged();
	}

	/** 加载更多 */
	public void addMore(List<Message> messages) {
		// Requires updateData to have run first with a non-null, modifiable list.
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}

	/** 获取列表数据 */
	public List<Message> getmessages() {
		return messages;
	}

	@Override
	public int getCount() {
		return null == messages ? 0 : messages.size();
	}

	@Override
	public Message getItem(int position) {
		return null == messages ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the layout params on the XML root of the row are not applied.
			convertView = mInflater.inflate(R.layout.item_message, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nikeName = (TextView) convertView
					.findViewById(R.id.nike_name);
			holder.message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.data = (TextView) convertView
					.findViewById(R.id.tv_message_date);
			holder.msgOfCount=(ImageView) convertView.findViewById(R.id.msgofcount);
			holder.notReadOfCount=0;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Message message = getItem(position);
		if (message != null) {
			
			/**
			 * 数字气泡显示处理
			 *  */
			if ("0".equals(message.getIsRead())) {
				
				// Only messages whose read flag is "0" get a bubble. A null bitmap leaves the
				// image view as it was.
				Bitmap countFlag = ControlsUtils.getMsgOfCount(holder.notReadOfCount);
				if (countFlag != null) {
				
					holder.msgOfCount.setImageBitmap(countFlag);
				}
			}
			holder.nikeName.setText(message.getNickName());
			String isadmin = message.getIsAdmin();
			// Only "0" shows the sender's avatar and nickname. Any other value shows the system
			// icon and replaces the nickname with the fixed notice label. getIsAdmin must not
			// return null.
			if (isadmin.equals("0")) {
				System.err.println("--isadmin--:"+isadmin);
				imageLoader.displayImage(message.getUserlogoSmall(), holder.avatar, options);
			} else {
				holder.avatar.setImageResource(R.drawable.message_icon_system_message);
				holder.nikeName.setText("系统通知");
			}
			
			holder.message.setText(message.getMsg());
			// createDate must be a decimal number string, since Long.parseLong throws
			// NumberFormatException otherwise.
			holder.data.setText(StringUtils.longDate2String5(Long.parseLong(message.getCreateDate())));
		}

		return convertView;
	}

	public static class ViewHolder {
		ImageView avatar;
		TextView nikeName;
		TextView message;
		TextView data;
		TextView isRead;
		
		ImageView msgOfCount;
		int notReadOfCount;

	}
}
