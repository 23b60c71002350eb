// Stands in for the Easemob chat SDK's com.easemob.chat.EMConversation (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's messages with one peer, oldest first.
 */
public class EMConversation {

	private String userName;

	private List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * The stand-in keeps one-to-one conversations only.
	 */
	public boolean isGroup() {
		return false;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		if (messages.isEmpty()) {
			return null;
		}
		return messages.get(messages.size() - 1);
	}

	/**
	 * Adds the message (once per message id) and saves the store.
	 */
	public void addMessage(EMMessage message) {
		if (put(message)) {
			EMChatManager.getInstance().saveConversations();
		}
	}

	boolean put(EMMessage message) {
		for (EMMessage old : messages) {
			if (old.msgId.equals(message.msgId)) {
				return false;
			}
		}
		messages.add(message);
		return true;
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Marks every message read and saves the store.
	 */
	public void resetUnreadMsgCount() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
		EMChatManager.getInstance().saveConversations();
	}
}
