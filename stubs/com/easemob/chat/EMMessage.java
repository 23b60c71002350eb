// Stands in for the Easemob chat SDK's com.easemob.chat.EMMessage (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;

	public Status status;

	Type type;
	ChatType chatType = ChatType.Chat;
	String msgId;
	String from;
	String to;
	long msgTime;
	MessageBody body;
	boolean unread;

	EMMessage(Type type) {
		this.type = type;
	}

	/**
	 * A new outgoing message from the logged-in user.
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.msgId = newMsgId();
		message.from = EMChatManager.getInstance().currentUser;
		message.direct = Direct.SEND;
		message.status = Status.CREATE;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	static String newMsgId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The copy the recipient keeps: same id, time and body, received and unread.
	 */
	EMMessage copyReceived() {
		EMMessage message = new EMMessage(type);
		message.msgId = msgId;
		message.from = from;
		message.to = to;
		message.msgTime = msgTime;
		message.body = body;
		message.direct = Direct.RECEIVE;
		message.status = Status.SUCCESS;
		message.unread = true;
		return message;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	/**
	 * Sets the recipient (user name).
	 */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
	}
}
