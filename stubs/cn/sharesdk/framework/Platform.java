// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (vendor download, no registry; the real one signs in through an outside
// service). There is no sign-in service here: showUser answers at once through the listener's onError.
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable("no sign-in service for " + name));
		}
	}

	public PlatformDb getDb() {
		return new PlatformDb();
	}
}
