/*
 * Binds each chat conversation to one list row. The row's name and avatar come from a map of
 * server profile data keyed by the conversation's user name, and the unread count, last-message
 * digest and time come from the conversation itself. updateMap swaps in that map and redraws the
 * list, so rows drawn before it is called show the bare user name. Row views are recycled, and a
 * ViewHolder kept in each view's tag saves repeated lookups.
 */
package com.zalneren.eshiwuyou.huanxin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.huanxin.bean.ChatHistory;
import com.zalneren.eshiwuyou.huanxin.util.CommonUtils;
import com.zalneren.eshiwuyou.net.HttpConsts;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：每行一个会话，显示对方昵称和头像（来自服务器，见 updateMap）、未读数、最后一条消息和时间
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	private LayoutInflater inflater;
	private Context context;
	// 会话用户名 -> 服务器返回的昵称、头像
	private Map<String, ChatHistory> chatHistoryMap = new HashMap<String, ChatHistory>();
	/**
	 * One formatter is shared by every row; for example, a message sent on 15 March at 14:07 shows
	 * as "03-15 14:07". getView runs on the UI thread, so it is not used concurrently.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * The list is kept by reference (ArrayAdapter does), so the caller can refill it in place.
	 * textViewResourceId is not a layout here; rows use row_chat_history.
	 */
	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 服务器返回的用户信息，按会话用户名索引
	 */
	public void updateMap(Map<String, ChatHistory> map) {
		// The map is kept as passed, not copied. Its keys must equal getUserName() exactly, or the
		// row falls back to the user name.
		chatHistoryMap = map;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate only when there is no recycled row; a recycled row already carries its holder in
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		// This is null until updateMap supplies a map with this user in it.
		ChatHistory chatHistory = chatHistoryMap.get(username);
		if (chatHistory != null && !TextUtils.isEmpty(chatHistory.getNickname())) {
			holder.name.setText(chatHistory.getNickname());
		} else {
			holder.name.setText(username);
		}
		// Passing null rather than skipping the call makes the loader replace whatever picture a
		// recycled row still shows.
		String logo = null;
		if (chatHistory != null && !TextUtils.isEmpty(chatHistory.getUserlogo_small())) {
			// The server gives a relative path, so the image host prefix is put in front.
			logo = HttpConsts.url("http://www.app-server.example/i/") + chatHistory.getUserlogo_small();
		}
		ImageLoader.getInstance().displayImage(logo, holder.avatar, EjiajiaoUtils.getOptions());

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unreadLabel.setText(String.valueOf(unread));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row layout from shifting when the count
			// disappears.
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		EMMessage lastMessage = conversation.getLastMessage();
		if (lastMessage != null) {
			holder.message.setText(CommonUtils.getMessageDigest(lastMessage, context));
			holder.time.setText(dateFormat.format(new Date(lastMessage.getMsgTime())));
		} else {
			// Clearing is needed because a recycled row would otherwise keep the previous
			// conversation's text.
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView unreadLabel;
		TextView message;
		TextView time;
	}
}
