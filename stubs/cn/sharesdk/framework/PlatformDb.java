// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (vendor download, no registry): the signed-in user's data.
// No one signs in here, so every field is empty.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserGender() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}
}
