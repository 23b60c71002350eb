/*
 * Shows the signed-in user's recent chat conversations in a pull-to-refresh list, opening a chat
 * on tap and offering deletion on long press. Conversations come from the chat SDK, minus empty
 * ones, sorted newest first. Their usernames are then posted to the app server, and the returned
 * nickname and avatar data fill chatHistoryMap and are pushed to the adapter. checkLogin gates
 * setup: only when an account exists and the network is up does initDate build the list, and
 * refresh changes nothing in the list until that has happened.
 */
package com.zalneren.eshiwuyou.fragment;

import com.zalneren.eshiwuyou.net.HttpConsts;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.LoginActivity;
import com.zalneren.eshiwuyou.activity.MainParentActivity;
import com.zalneren.eshiwuyou.activity.MainTeacherActivity;
import com.zalneren.eshiwuyou.bean.Account;
import com.zalneren.eshiwuyou.bean.Message;
import com.zalneren.eshiwuyou.huanxin.activity.ChatActivity;
import com.zalneren.eshiwuyou.huanxin.adapter.ChatAllHistoryAdapter;
import com.zalneren.eshiwuyou.huanxin.bean.ChatHistory;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MainParentMessageFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private int now_page = 0;
	private String userid;
	private TextView tv_netstate, tv_empty, tv_login;
	private PullToRefreshListView listView;
	private List<EMConversation> conversationList;
	private ChatAllHistoryAdapter adapter;
	private List<EMGroup> groups;
	private ProgressDialog progressDialog;
	private static Message[] Messages;
	ChatHistory[] chatHistorys;
	/**
	 * Server-side profile data keyed by user id, filled by addToChatHistory and read by
	 * onItemClick for nickname and avatar; a later response for the same id replaces the earlier
	 * entry.
	 */
	Map<String, ChatHistory> chatHistoryMap = new HashMap<String, ChatHistory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always stores true, so a fragment recreated from saved state is
		// hidden right away.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isHidden")) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		Log.i("fragments", "****=====message");
		// userid is set only when a user exists and otherwise stays null.
		if (UserUtils.getInstance().getUser() != null) {
			userid = LoginUtils.getInstance().getAccount().getSession_id();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_parents_message, container, false);
		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Runs after the views are looked up, because checkLogin toggles their visibility.
		checkLogin();
		return view;
	}

	private void checkLogin() {
		// Logged in and online hides all notices and builds the list; logged in but offline shows
		// only the network notice and leaves the list unset; not logged in shows a clickable login
		// prompt handled by onClick.
		if (LoginUtils.getInstance().getAccount() != null) {
			if (NetUtil.isNetworkConnected()) {
				tv_netstate.setVisibility(View.GONE);
				tv_empty.setVisibility(View.GONE);
				tv_login.setVisibility(View.GONE);
				initDate();
			} else {
				tv_netstate.setVisibility(View.VISIBLE);
				tv_netstate.setText("您未连接网络，请链接");
			}
		} else {
			tv_empty.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			tv_empty.setText("您尚未登录，点击");
			tv_login.setText("登录");
			tv_login.setTextColor(getResources().getColor(R.color.blue));
			tv_login.setOnClickListener(this);
		}
	}

	/**
	 * Each call builds a new conversation list and adapter; the adapter holds that same list, so
	 * refresh can clear and refill it in place.
	 */
	private void initDate() {
		listView.setOnItemClickListener(this);
		listView.getRefreshableView().setOnItemLongClickListener(this);

		conversationList = loadConversationsWithRecentChat();
		adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);

		listView.setAdapter(adapter);
		// Only pull-down is enabled, which matches the empty pull-up handler below.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		groups = EMGroupManager.getInstance().getAllGroups();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	public void getUserInfo(List<EMConversation> allConversations) {
		RequestParams params = new RequestParams();
		String chatuser = "";
		// Joins usernames with commas and trims the trailing one, e.g. users a and b give "a,b,"
		// and then "a,b"; with no conversations an empty string is sent.
		for (EMConversation conversation : allConversations) {
			chatuser += conversation.getUserName() + ",";
		}
		if (chatuser.length() > 1) {
			chatuser = chatuser.substring(0, chatuser.lastIndexOf(","));
		}
		Log.i("MyHuanXin", "chatuser zz= " + chatuser);
		params.put("chatuser", chatuser);
		Log.i("MyHuanXin", "params = " + params.toString());
		// The reply arrives asynchronously after the list is shown, so names and avatars appear
		// only once addToChatHistory runs.
		EJiaJiaoHttpClient.httpPost("/i/easemob_chatlist.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onRetry() {
				super.onRetry();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				Type _type = new TypeToken<EJiaJiaoResponse<ChatHistory[]>>() {
				}.getType();
				EJiaJiaoResponse<ChatHistory[]> _response = JsonUtils.json2bean(responseBody, _type);
				if (_response != null) {
					// Only code 1 counts as success; a null parse or any other code leaves
					// chatHistoryMap unchanged, as do failures and retries, which only call super.
					if (_response.getCode() == 1) {
						ChatHistory[] chatHistorys = _response.getData();
						addToChatHistory(chatHistorys);
					}
				}
			}
		});
	}

	/**
	 * 点击进入会话页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Offset by one to skip the header row the pull-to-refresh list places before the data
		// rows.
		EMConversation conversation = adapter.getItem(position - 1);
		final String username = conversation.getUserName();
		if (username.equals(EMChatManager.getInstance().getCurrentUser()))
			Toast.makeText(getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
		else {

			Intent intent = new Intent(getActivity(), ChatActivity.class);
			EMContact myEMContact = null;
			// A username that matches a group id opens a group chat (chatType 2); anything else
			// opens a one-to-one chat by userId.
			groups = EMGroupManager.getInstance().getAllGroups();
			for (EMGroup group : groups) {
				if (group.getGroupId().equals(username)) {
					myEMContact = group;
					break;
				}
			}
			if (myEMContact != null && myEMContact instanceof EMGroup) {
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", ((EMGroup) myEMContact).getGroupId());
			} else {
				intent.putExtra("userId", username);
				// Nickname and avatar are passed only once server data for this user has arrived;
				// before that ChatActivity gets just the user id.
				if (chatHistoryMap != null && chatHistoryMap.get(username) != null) {
					intent.putExtra("nickname", chatHistoryMap.get(username).getNickname());
					Log.i("MyHuanXin", "chatHistoryMap ===== " + username + ",getUserlogo_small = ===== "
							+ chatHistoryMap.get(username).getUserlogo_small());
					// The avatar URL is the server base path followed by the small logo path from
					// the response.
					intent.putExtra("otherheader", HttpConsts.url("http://www.app-server.example/i/") + chatHistoryMap.get(username).getUserlogo_small());
				}
				Account mAccount = LoginUtils.getInstance().getAccount();
				if (mAccount != null) {
					intent.putExtra("myheader", mAccount.getUserlogo_small());
				}
			}
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("EJiaJiaoApp", "arg2 = " + position);
		// Same header-row offset as in onItemClick.
		final EMConversation tobeDeleteUser = adapter.getItem(position - 1);
		new AlertDialog.Builder(getActivity()).setTitle("删除消息").setNegativeButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletion happens only with both an account and a session id. It removes the
				// conversation from SDK storage, then from the adapter, then reloads through
				// refresh.
				if (LoginUtils.getInstance().getAccount() != null && UserUtils.getInstance().getSessionId() != null) {
					EMChatManager.getInstance().deleteConversation(tobeDeleteUser.getUserName(),
							tobeDeleteUser.isGroup());
					adapter.remove(tobeDeleteUser);
					refresh();
				}
			}
		}).show();
		return true;
	}

	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人

		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> allConversations = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			// Conversations with no messages are dropped; the sort below relies on this because it
			// reads each conversation's last message.
			if (conversation.getAllMessages().size() != 0) {
				allConversations.add(conversation);
			}
		}
		// 按照最后一条消息的时间排序
		sortConversationByLastChatTime(allConversations);
		// The host is either the parent or the teacher main activity; a failed cast to the parent
		// type falls through to the teacher type so the unread badge is updated either way.
		try {
			MainParentActivity parentActivity = (MainParentActivity) getActivity();
			parentActivity.updateUnreadLabel();
		} catch (Exception e) {
			MainTeacherActivity parentActivity = (MainTeacherActivity) getActivity();
			parentActivity.updateUnreadLabel();
		}
		// Each load stops the refresh spinner and also sends a new profile request for the loaded
		// users.
		listView.onRefreshComplete();
		getUserInfo(allConversations);

		return allConversations;
	}

	private void addToChatHistory(ChatHistory[] chatHistorys) {
		// Entries are added to the existing map without clearing it, so ids from earlier loads
		// remain.
		for (ChatHistory chatHistory : chatHistorys) {
			chatHistoryMap.put(chatHistory.getUserid(), chatHistory);
			Log.i("MyHuanXin", "chatHistory = " + chatHistory.toString());
		}
		// The adapter receives the whole map; if it has not been created yet, the data stays in
		// the map only.
		if (chatHistoryMap != null && adapter != null) {
			adapter.updateMap(chatHistoryMap);
		} else {
			Log.i("EJiaJiaoApp", "account is null");
		}
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				// Sorts newest first. With times 100 and 200, the one at 200 comes first.
				// Comparing the long values directly avoids the int overflow a subtraction could
				// cause.
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	public void refresh() {
		if (NetUtil.isNetworkConnected()) {
			// Until initDate has created conversationList, refresh leaves the list untouched.
			// Clearing and refilling the same list keeps the adapter bound to it.
			if (conversationList != null) {
				conversationList.clear();
				conversationList.addAll(loadConversationsWithRecentChat());
				adapter.notifyDataSetChanged();
				// An empty result shows the no-history notice instead of a blank list.
				if (conversationList.size() < 1) {
					tv_empty.setText("您暂时还没有聊天记录");
					tv_empty.setVisibility(View.VISIBLE);
					tv_netstate.setVisibility(View.GONE);
				} else {
					tv_empty.setVisibility(View.GONE);
					tv_netstate.setVisibility(View.GONE);

				}

			}
		} else {
			tv_empty.setVisibility(View.GONE);
			tv_netstate.setText("你未连接网络，请链接后再试");
			tv_netstate.setVisibility(View.VISIBLE);
		}
		// The spinner is stopped in every branch, including offline.
		listView.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_login) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Request code 1 is matched in onActivityResult, which rechecks the login state on
			// return whatever the result code.
			intent.putExtra("backuri", "1");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			checkLogin();
		}
	}

	@Override
	public void onResume() {
		// When logged in and online, checkLogin builds the list and refresh reloads it right
		// after, so conversations load and profiles are requested in both calls.
		checkLogin();
		refresh();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isHidden", true);
	}
}
