/*
 * Turns a chat message into the one-line text shown in the conversation list.
 */
package com.zalneren.eshiwuyou.huanxin.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/**
	 * 消息的一行摘要：文字消息给出内容，图片消息给出 [图片]
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case TXT:
			digest = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			digest = "[图片]";
			break;
		// Any other message type yields the empty digest.
		default:
			break;
		}
		return digest;
	}
}
