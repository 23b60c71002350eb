/*
 * An Android screen that drives the Easemob chat SDK by hand: it registers accounts, logs in, adds
 * contacts, accepts invitations, and sends text and image messages, taking every value from the
 * layout's text fields. onCreate inflates the layout, binds views and click handlers through
 * initView, and registers a receiver for the SDK's new-message broadcast. Only after that does it
 * call setAppInited, so broadcasts can be delivered; onDestroy unregisters the same receiver. Each
 * broadcast flows through NewMessageBroadcastReceiver, which looks the message up by id, starts
 * image handling for type 1, shows the details, and hands the message to notifyNewMessage. Image
 * display goes from downloadImage to showDownloadImageProgress while a transfer is in progress;
 * that method's success callback re-enters downloadImage on the UI thread.
 */
package com.zalneren.eshiwuyou.huanxin.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.NotificationCompat;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.huanxin.util.CommonUtils;
import com.zalneren.eshiwuyou.huanxin.util.ImageCache;
import com.zalneren.eshiwuyou.huanxin.util.ImageUtils;

import java.io.File;
import java.util.List;

public class MainActivity extends Activity {

	private final static String TAG = "MyHuanXin";

	private Button btn_login;

	private EditText et_username;

	private EditText et_password;

	private TextView tv_friends;

	private Button btn_add;

	private EditText et_add;

	private Context mContext;

	private EditText et_regusername;

	private EditText et_regpassword;

	private Button btn_register;

	private TextView tv_request;

	/**
	 * Name of the most recent inviter, written by the contact listener's onContactInvited and read
	 * by the agree button. A later invitation overwrites it, so agree acts only on the latest
	 * inviter; it stays null until one arrives.
	 */
	private String user;

	private Button btn_agree;

	private Button btn_disagree;

	private Button btn_send;

	private EditText et_sendUser;

	private EditText et_msg;

	private TextView tv_title;

	private EditText et_tousername;

	private TextView tv_msg;

	private ImageView iv_img;

	private Button btn_sendimg;

	/**
	 * Kept as a field so onDestroy unregisters the very instance that onCreate registered.
	 */
	private NewMessageBroadcastReceiver mewmessageReceiver;

	// =================================消息通知====================================
	protected NotificationManager notificationManager;
	private static final int notifiId = 11;

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_friends = (TextView) this.findViewById(R.id.tv_friends);
		tv_request = (TextView) this.findViewById(R.id.tv_request);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_msg = (TextView) this.findViewById(R.id.tv_msg);

		// =================login==========================
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_username = (EditText) this.findViewById(R.id.et_username);
		et_add = (EditText) this.findViewById(R.id.et_add);

		// ================regist===========================
		et_regusername = (EditText) this.findViewById(R.id.et_regusername);
		et_regpassword = (EditText) this.findViewById(R.id.et_regpassword);

		// ================sendMessage======================
		et_sendUser = (EditText) this.findViewById(R.id.et_sendUser);
		et_msg = (EditText) this.findViewById(R.id.et_msg);

		// ================聊天======================
		et_tousername = (EditText) this.findViewById(R.id.et_tousername);

		btn_agree = (Button) this.findViewById(R.id.btn_agree);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_disagree = (Button) this.findViewById(R.id.btn_disagree);
		btn_add = (Button) this.findViewById(R.id.btn_add);
		btn_register = (Button) this.findViewById(R.id.btn_register);
		btn_send = (Button) this.findViewById(R.id.btn_send);
		btn_sendimg = (Button) this.findViewById(R.id.btn_sendimg);
		iv_img = (ImageView) this.findViewById(R.id.iv_img);

		// Must run after every findViewById above, because buttonOnClick dereferences the button
		// fields and would throw on any still null.
		buttonOnClick();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById searches only the inflated
		// content view.
		setContentView(R.layout.activity_main);
		mContext = this;

		initView();

		Log.i(TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxx");
		// 注册消息广播
		mewmessageReceiver = new NewMessageBroadcastReceiver();
		// The action string comes from the SDK rather than a literal, so the filter matches
		// whatever action the SDK broadcasts new messages on.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority only orders this receiver against others for ordered broadcasts; higher values
		// receive first.
		intentFilter.setPriority(3);
		this.registerReceiver(mewmessageReceiver, intentFilter);

		// 通知sdk，UI 已经初始化完毕，注册了相应的receiver和listener, 可以接受broadcast了
		EMChat.getInstance().setAppInited();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the receiver is removed before the activity is
		// torn down.
		unregisterReceiver(mewmessageReceiver);
		super.onDestroy();
	}

	private void addFriend() {

		try {
			// Called from the click handler, so it runs on the UI thread; the success toast
			// appears only if addContact returns without throwing, and any EaseMobException
			// message is toasted instead.
			EMContactManager.getInstance().addContact(et_add.getText().toString().trim(), "xxxx");
			Toast.makeText(mContext, "add success", Toast.LENGTH_LONG).show();
		} catch (EaseMobException e) {
			e.printStackTrace();
			Log.i(TAG, "addFriend error = " + e.getMessage());
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 注册一个用户
	 */
	private void regist(final String user, final String pwd) {
		// Account creation runs on a new thread so the click handler returns at once; any
		// exception is caught and only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(user, pwd);
				} catch (Exception e) {
					Log.i(TAG, "11111111111111 " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * 登陆聊天服务器
	 * 
	 * @param username
	 * @param pwd
	 */
	private void login(final String username, final String pwd) {
		Log.i(TAG, "ccccccccccccccccccccccccc");
		// The login result arrives asynchronously through the callback rather than as a return
		// value.
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The success body is posted with runOnUiThread because it shows a toast, sets
				// tv_title and starts an activity.
				runOnUiThread(new Runnable() {
					public void run() {
						Log.i(TAG, "登陆聊天服务器成功");
						Toast.makeText(mContext, "登陆聊天服务器成功", Toast.LENGTH_LONG).show();
						// 加载所有群组和会话到内存
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						tv_title.setText(username);

						// 进入聊天页面

						Intent intent = new Intent();
						// The chat partner comes from et_tousername, not from the login fields,
						// and travels under the extra key "userId".
						intent.putExtra("userId", et_tousername.getText().toString().trim());
						intent.setClass(mContext, ChatActivity.class);
						startActivity(intent);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// On failure only the message and username are logged; the user sees no feedback.
				Log.i(TAG, message);
				Log.i(TAG, username);
			}
		});
	}

	/**
	 * 点击事件
	 */
	private void buttonOnClick() {

		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Accepts whichever name the contact listener last stored in user.
					EMChatManager.getInstance().acceptInvitation(user);
				} catch (EaseMobException e) {
					Log.i(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
		});

		// 登陆
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both fields are trimmed, so leading or trailing spaces never reach the server.
				String username = et_username.getText().toString().trim();
				String pwd = et_password.getText().toString().trim();
				login(username, pwd);
			}
		});

		// 添加好友
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addFriend();
			}
		});

		// 注册
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String user = et_regusername.getText().toString().trim();
				String pwd = et_regpassword.getText().toString().trim();
				regist(user, pwd);
			}
		});

		// 发送消息
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The recipient comes from et_sendUser; the same field also feeds the image button
				// below.
				String username = et_sendUser.getText().toString().trim();
				String msg = et_msg.getText().toString().trim();
				sendMessage(username, msg);
			}
		});

		// 发送图片
		btn_sendimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String username = et_sendUser.getText().toString().trim();
				String path = Environment.getExternalStorageDirectory().getPath() + "/papers.jpg";
				Log.i(TAG, "path = " + path);
				Log.i(TAG, new File(Environment.getExternalStorageDirectory(), "papers.jpg").getPath());
				// decodeFile returns null when the file is missing or unreadable, and
				// setImageBitmap(null) then clears the preview.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				iv_img.setImageBitmap(bitmap);
				// The image is sent whether or not the preview decoded.
				sendImg(username, path);
			}
		});
	}

	/**
	 * 好友请求监听事件
	 */
	private void friendRequest() {
		// Each callback reports on tv_request or with a toast, using the username the SDK passes.
		EMContactManager.getInstance().setContactListener(new EMContactListener() {

			@Override
			public void onContactAgreed(String username) { // 用户A发送了好友请求后，用户B同意时回调此方法
				tv_request.setText(username + "同意了您的好友请求");
				Log.i(TAG, "同意了您的好友请求 = " + username.toString());
			}

			@Override
			public void onContactRefused(String username) { // 用户A发送了好友请求后，用户B拒绝时回调此方法
				tv_request.setText(username + "拒绝了您的好友请求");
				Log.i(TAG, "好友请求被拒绝 = " + username.toString());
			}

			@Override
			public void onContactInvited(String username, String reason) { // 接收到加好友的请求时用户B会收到此回调方法
				// Saved so a later tap on btn_agree can accept this inviter.
				user = username;
				tv_request.setText(username + "请求加你为好友");
				Log.i(TAG, "收到好友邀请 = " + username.toString());
			}

			@Override
			public void onContactDeleted(List<String> usernameList) { // 被删除时回调此方法
				Toast.makeText(mContext, "被删除时回调此方法", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onContactAdded(List<String> usernameList) { // 增加了联系人时回调此方法
				Toast.makeText(mContext, "增加了联系人时回调此方法", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * 获取好友列表
	 */
	private void getFriends() {
		try {
			// A failure to fetch throws EaseMobException, handled below by logging and a toast.
			List<String> usernames = EMContactManager.getInstance().getContactUserNames();

			Log.i(TAG, "username = " + usernames.toString());
			for (String user : usernames) {
				Log.d(TAG, "username = " + user);
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
			Log.i(TAG, "dddddddddddddddddddd" + e.getMessage());
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * 发送消息
	 * 
	 * @param username
	 *            接收消息的用户名
	 * @param content
	 *            要发送的消息
	 */
	private void sendMessage(String username, String content) {
		// 获取到与聊天人的会话对象。参数username为聊天人的userid或者groupid
		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		// 创建一条文本消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(content);
		// Order matters: body and receiver are set, then the message is added to the local
		// conversation before sendMessage, so it is already in history while sending.
		message.addBody(txtBody);
		// 设置接收人
		message.setReceipt(username);
		// 把消息加入到此会话对象中
		conversation.addMessage(message);

		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i(TAG, "onSuccess");
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				Log.i(TAG, "onProgress" + arg1);
			}

			@Override
			public void onError(int arg0, String arg1) {
				Log.i(TAG, "on error" + arg1);
			}
		});
	}

	/**
	 * 发送图片消息
	 * 
	 * @param sendImgUser
	 * @param imagePath
	 */
	private void sendImg(String sendImgUser, String imagePath) {
		// 获取到与聊天人的会话对象
		EMConversation conversation = EMChatManager.getInstance().getConversation(sendImgUser);
		// 创建一条图片消息
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);

		// 设置imgbody
		ImageMessageBody body = new ImageMessageBody(new File(imagePath));
		message.addBody(body);
		// 设置接收人
		message.setReceipt(sendImgUser);

		// As with text, the image message joins the conversation before the send starts; the
		// callbacks below only log.
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				Log.i(TAG, "sendImg onSuccess");
			}

			public void onError(int arg0, String arg1) {
				Log.i(TAG, "sendImg on error = " + arg1);
			}

			public void onProgress(int arg0, String arg1) {
				Log.i(TAG, "sendImg onProgress = " + arg1);
			}
		});
	}

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras read are "msgid", "from" and "type"; a missing type defaults to 0, which
			// skips image handling.
			String msgid = intent.getStringExtra("msgid");
			String msgFrom = intent.getStringExtra("from");
			int msgType = intent.getIntExtra("type", 0);
			// The full message is fetched from the SDK's store by id, and the lines below
			// dereference it.
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			
			// Type 1 is treated as an image and sent to downloadImage.
			if (msgType == 1) { // 图片消息 1
				downloadImage(message);
			}
			
			Toast.makeText(MainActivity.this.mContext, "new message id:" + msgid + " from:" + msgFrom + " type:" + msgType, Toast.LENGTH_LONG).show();
			// Shows the broadcast details together with the receiver, the message and its body;
			// notifyNewMessage may then overwrite this text.
			tv_msg.setText("new message id:" + msgid + " from:" + msgFrom + " type:" + msgType + "message.getTo(); = " + message.getTo() + ",message = "
					+ message.toString() +",body = " + message.getBody().toString());
			Log.i(TAG, "new message id:" + msgid + " from:" + msgFrom + " type:" + msgType + ",message = " + message.toString() + ",body = " + message.getBody().toString());

			notifyNewMessage(message);
		}
	}

	/**
	 * 消息通知：app前台运行时
	 */
	protected void notifyNewMessage(EMMessage message) {

		// Nothing happens unless the app is in the foreground.
		if (EasyUtils.isAppRunningForeground(this)) {
			// The builder gets the app icon, the current time and auto-cancel; only the ticker is
			// added afterwards.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);

			String ticker = CommonUtils.getMessageDigest(message, this);

			if (message.getType() == EMMessage.Type.TXT) {
				// Bracketed tokens of two or three characters become a label: "hi [ab]" turns into
				// "hi [表情]", while "[a]" and "[abcd]" stay as they are.
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			}
			mBuilder.setTicker(message.getFrom() + ": " + ticker);

			// Replaces the detailed text set in onReceive with "sender: digest".
			tv_msg.setText(message.getFrom() + ": " + ticker);
		}

	}

	/**
	 * 显示下载图片进度
	 * 
	 * @param message
	 */
	private void showDownloadImageProgress(final EMMessage message) {
		System.err.println("!!! show download image progress");
		// The cast assumes a file-carrying body, which holds for the image messages routed here.
		FileMessageBody msgbody = (FileMessageBody) message.getBody();
		// Registers the callback on the body; this method does not start the transfer itself.
		msgbody.setDownloadCallback(new EMCallBack() {
			public void onSuccess() {
				if (message.getType() == EMMessage.Type.IMAGE) {
					Log.i(TAG, "IMAGE onSuccess");
					// The hop to the UI thread is needed because downloadImage writes to iv_img.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							downloadImage(message);
						}
					});
				}
			}

			// Inside this callback, message names the String parameter, not the outer EMMessage.
			public void onError(int code, String message) {
				Log.i(TAG, "IMAGE onError = " + message);
			}

			public void onProgress(int progress, String status) {
				if (message.getType() == EMMessage.Type.IMAGE) {
					Log.i(TAG, "IMAGE onProgress");
				}
			}
		});
	  
	}

	/**
	 * 下载图片消息
	 * 
	 * @param message
	 */
	private void downloadImage(final EMMessage message) {

		// Only received messages are handled; sent images are ignored.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// 接收图片
			if (message.status == EMMessage.Status.INPROGRESS) {
				// 接收图片进行中
				showDownloadImageProgress(message);
			} else {
				// 获取下载好的图片的本地路径
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				// With no local path, nothing is displayed.
				if (imgBody.getLocalUrl() != null) {
					// 显示图片
					// 接收到的图片本地路径
					ImageUtils.getImagePath(imgBody.getRemoteUrl());
					// 接收到的图片本地缩略图路径
					String thumbRemoteUrl = imgBody.getThumbnailUrl();
					// The thumbnail's local path is derived from its remote URL and serves as the
					// cache key.
					String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
					
					// The view is filled only if ImageCache already holds an entry under that
					// path; this method never decodes the file itself.
					Bitmap bitmap = ImageCache.getInstance().get(thumbnailPath);
					
					Log.i(TAG, "thumbRemoteUrl = " + thumbRemoteUrl);
					Log.i(TAG, "thumbnailPath" + thumbnailPath);
					if (bitmap != null) {
						iv_img.setImageBitmap(bitmap);
					}else {
						Log.i(TAG, "bitmap 为空");
					}
				}
			}
		}
	}
}
