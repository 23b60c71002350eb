package com.zalneren.eshiwuyou.huanxin.bean;

/**
 * 聊天对象资料 (/i/easemob_chatlist.php). userlogo_small is the path relative to the image host;
 * callers put the host in front.
 */
public class ChatHistory {

	private String userid;			// 用户ID
	private String nickname;		// 昵称
	private String userlogo_small;	// 头像

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserlogo_small() {
		return userlogo_small;
	}

	@Override
	public String toString() {
		return "ChatHistory [userid=" + userid + ", nickname=" + nickname + ", userlogo_small=" + userlogo_small + "]";
	}
}
