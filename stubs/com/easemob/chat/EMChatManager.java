// Stands in for the Easemob chat SDK's com.easemob.chat.EMChatManager (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Chat without a chat server: every account's conversations live in the app's files dir
 * (files/emchat_&lt;user&gt;.json, one file per user name). Sending stores the message in the
 * sender's conversation with the peer and, as unread, in the peer's conversation with the sender,
 * so the peer finds it after logging in on this device. Any login is accepted. Callbacks run on
 * the caller's thread before the call returns.
 */
public class EMChatManager {

	private static final String TAG = "EMChatManager";

	private static EMChatManager instance;

	/** The logged-in user name, null when logged out. */
	String currentUser;

	private String currentUserNick;

	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + EMChat.getInstance().getAppContext().getPackageName();
	}

	/**
	 * No account server here: accounts need not exist before login, so there is nothing to create.
	 */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
	}

	public void login(String username, String password, EMCallBack callback) {
		// a repeated login of the same user (the app's auto-login) keeps the conversations that open chats hold
		if (!username.equals(currentUser)) {
			currentUser = username;
			conversations = read(username);
		}
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void logout(EMCallBack callback) {
		currentUser = null;
		currentUserNick = null;
		conversations = new Hashtable<String, EMConversation>();
		callback.onSuccess();
	}

	/**
	 * login() has read them; what arrives for the logged-in user afterwards is kept in memory.
	 */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		currentUserNick = nick;
		return true;
	}

	public void acceptInvitation(String username) throws EaseMobException {
		EMContactManager.getInstance().addContact(username, null);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/**
	 * The conversation with the given peer; a new, empty one if there is none yet.
	 */
	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		EMConversation removed = conversations.remove(username);
		saveConversations();
		return removed != null;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.msgId.equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	/**
	 * Unread messages over all conversations of the logged-in user.
	 */
	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Stores the message with the sender and with the recipient. A message to oneself comes back
	 * as a new received message, announced by the new-message broadcast.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(-1, "not logged in");
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		getConversation(message.to).put(message);
		EMMessage received = message.copyReceived();
		if (message.to.equals(currentUser)) {
			received.msgId = EMMessage.newMsgId();
			getConversation(currentUser).put(received);
			saveConversations();
			sendNewMessageBroadcast(received);
		} else {
			saveConversations();
			Hashtable<String, EMConversation> peerConversations = read(message.to);
			EMConversation conversation = peerConversations.get(currentUser);
			if (conversation == null) {
				conversation = new EMConversation(currentUser);
				peerConversations.put(currentUser, conversation);
			}
			conversation.put(received);
			write(message.to, peerConversations);
		}
		callback.onSuccess();
	}

	private void sendNewMessageBroadcast(EMMessage message) {
		Context context = EMChat.getInstance().getAppContext();
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgid", message.msgId);
		intent.putExtra("from", message.from);
		// 0 = text, 1 = image
		intent.putExtra("type", message.type.ordinal());
		context.sendOrderedBroadcast(intent, null);
	}

	void saveConversations() {
		if (currentUser != null) {
			write(currentUser, conversations);
		}
	}

	// ================= local store =================

	/** One message as kept in the store file. */
	private static class StoredMessage {
		String msgId;
		String from;
		String to;
		EMMessage.Type type;
		EMMessage.Direct direct;
		EMMessage.Status status;
		long msgTime;
		boolean unread;
		String text;
		String localUrl;
	}

	private File storeFile(String username) {
		return new File(EMChat.getInstance().getAppContext().getFilesDir(), "emchat_" + username + ".json");
	}

	private Hashtable<String, EMConversation> read(String username) {
		Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
		File file = storeFile(username);
		if (!file.exists()) {
			return result;
		}
		try {
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			StoredMessage[] stored = new Gson().fromJson(reader, StoredMessage[].class);
			reader.close();
			for (StoredMessage s : stored) {
				EMMessage message = new EMMessage(s.type);
				message.msgId = s.msgId;
				message.from = s.from;
				message.to = s.to;
				message.direct = s.direct;
				message.status = s.status;
				message.msgTime = s.msgTime;
				message.unread = s.unread;
				if (s.type == EMMessage.Type.TXT) {
					message.body = new TextMessageBody(s.text);
				} else {
					message.body = new ImageMessageBody(s.localUrl);
				}
				String peer = message.direct == EMMessage.Direct.SEND ? message.to : message.from;
				EMConversation conversation = result.get(peer);
				if (conversation == null) {
					conversation = new EMConversation(peer);
					result.put(peer, conversation);
				}
				conversation.put(message);
			}
		} catch (IOException e) {
			Log.e(TAG, "read " + file, e);
		}
		return result;
	}

	private void write(String username, Hashtable<String, EMConversation> conversationMap) {
		List<StoredMessage> stored = new ArrayList<StoredMessage>();
		for (EMConversation conversation : conversationMap.values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				StoredMessage s = new StoredMessage();
				s.msgId = message.msgId;
				s.from = message.from;
				s.to = message.to;
				s.type = message.type;
				s.direct = message.direct;
				s.status = message.status;
				s.msgTime = message.msgTime;
				s.unread = message.unread;
				if (message.body instanceof TextMessageBody) {
					s.text = ((TextMessageBody) message.body).message;
				} else if (message.body instanceof FileMessageBody) {
					s.localUrl = ((FileMessageBody) message.body).localUrl;
				}
				stored.add(s);
			}
		}
		File file = storeFile(username);
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			new Gson().toJson(stored, writer);
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "write " + file, e);
		}
	}
}
