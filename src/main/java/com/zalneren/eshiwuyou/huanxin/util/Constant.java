/*
 * Shared string keys: a message attribute that flags voice calls, and two reserved usernames for
 * the request-and-notice and group-chat entries.
 */
package com.zalneren.eshiwuyou.huanxin.util;

public class Constant {

	// 是语音通话
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends"; // 申请与通知
	public static final String GROUP_USERNAME = "item_groups"; // 群聊

}
