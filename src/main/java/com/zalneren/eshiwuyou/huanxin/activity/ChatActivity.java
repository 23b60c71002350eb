/*
 * Shows one Easemob chat conversation and sends text messages into it. setContentLayout reads the
 * target, title and avatar addresses from the Intent, and findViewById binds the views.
 * initWidgets relies on both, so they must run before it. The adapter keeps the list returned by
 * getAllMessages, and a successful send only calls notifyDataSetChanged. A new message therefore
 * appears only if the SDK adds it to that same list.
 */
package com.zalneren.eshiwuyou.huanxin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.BaseActivity;
import com.zalneren.eshiwuyou.huanxin.util.CommonUtils;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天页面：与一个用户（或群组）的会话。
 * Extras: userId (chat user name), nickname (title), otherheader / myheader (avatar urls),
 * chatType (1 单聊, 2 群聊) with groupId.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the chatType extra. setContentLayout treats any value other than 1 as a group, but
	 * sendText sets GroupChat only for 2.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private ImageButton btn_back;
	private TextView tv_title;
	private ListView lv_chat;
	private EditText et_sendmessage;
	private Button btn_send;

	private int chatType;
	// 聊天对象的用户名或群组id
	private String toChatUsername;
	private String nickname;
	private String otherHeader;
	private String myHeader;

	/**
	 * Stays null if initWidgets finishes early because there is no chat target.
	 */
	private EMConversation conversation;
	private MessageAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.chat);
		Intent intent = getIntent();
		// When the extra is absent, the chat defaults to single chat.
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = intent.getStringExtra("userId");
		} else {
			// For groups the group id becomes the conversation key, so toChatUsername may hold a
			// group id.
			toChatUsername = intent.getStringExtra("groupId");
		}
		nickname = intent.getStringExtra("nickname");
		otherHeader = intent.getStringExtra("otherheader");
		myHeader = intent.getStringExtra("myheader");
	}

	@Override
	public void findViewById() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void initWidgets() throws Exception {
		// 没有聊天对象（如订单里没有老师id）时无法聊天
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		// Without a nickname, the title shows the raw user name or group id.
		tv_title.setText(TextUtils.isEmpty(nickname) ? toChatUsername : nickname);

		// The conversation is looked up by the same key that sendText uses as the recipient.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 进入会话即标记为已读
		conversation.resetUnreadMsgCount();
		adapter = new MessageAdapter(conversation.getAllMessages());
		lv_chat.setAdapter(adapter);
		// Scrolls to the newest message; when the list is empty the position passed is -1.
		lv_chat.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			// The text is trimmed, so input of only whitespace is never sent. The box is cleared
			// only after a successful send.
			String content = et_sendmessage.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				sendText(content);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Each callback switches to the UI thread with runOnUiThread before it touches any view,
		// whichever thread the SDK calls from.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// 给自己发的消息会作为新消息回到本会话，一并标记已读
						conversation.resetUnreadMsgCount();
						et_sendmessage.setText("");
						adapter.notifyDataSetChanged();
						lv_chat.setSelection(adapter.getCount() - 1);
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure the text stays in the box, and the toast shows the SDK's
						// error string.
						Toast.makeText(mContext, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 消息列表：自己发的在右边，对方的在左边
	 */
	private class MessageAdapter extends BaseAdapter {

		private List<EMMessage> messages;
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		/**
		 * Month-day then 24-hour time, with no year. The format is used only in getView on the UI
		 * thread.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

		MessageAdapter(List<EMMessage> messages) {
			this.messages = messages;
			inflater = LayoutInflater.from(mContext);
			options = EjiajiaoUtils.getOptions();
		}

		@Override
		public int getCount() {
			// A null message list counts as empty, so the list shows no rows.
			return messages == null ? 0 : messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder stored in the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_chat_message, parent, false);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
				holder.receivedLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_received);
				holder.otherAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_other);
				holder.otherContent = (TextView) convertView.findViewById(R.id.tv_chat_other);
				holder.sentLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_sent);
				holder.myAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_mine);
				holder.myContent = (TextView) convertView.findViewById(R.id.tv_chat_mine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EMMessage message = getItem(position);
			// getMsgTime is in milliseconds, which Date takes directly.
			holder.time.setText(dateFormat.format(new Date(message.getMsgTime())));
			String content = CommonUtils.getMessageDigest(message, mContext);
			// Both layouts are set every time, because a recycled row may last have shown the
			// other direction.
			if (message.direct == EMMessage.Direct.SEND) {
				// 自己发送的消息
				holder.sentLayout.setVisibility(View.VISIBLE);
				holder.receivedLayout.setVisibility(View.GONE);
				holder.myContent.setText(content);
				// Every sent message shows the same myheader avatar, and every received one shows
				// otherheader.
				ImageLoader.getInstance().displayImage(myHeader, holder.myAvatar, options);
			} else {
				// 对方发送的消息
				holder.receivedLayout.setVisibility(View.VISIBLE);
				holder.sentLayout.setVisibility(View.GONE);
				holder.otherContent.setText(content);
				ImageLoader.getInstance().displayImage(otherHeader, holder.otherAvatar, options);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView time;
		LinearLayout receivedLayout;
		ImageView otherAvatar;
		TextView otherContent;
		LinearLayout sentLayout;
		ImageView myAvatar;
		TextView myContent;
	}
}
