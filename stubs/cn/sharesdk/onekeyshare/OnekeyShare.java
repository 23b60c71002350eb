// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (vendor download, no registry; the real one shows a
// share panel and posts to outside services). Here show() displays nothing and only logs that the share is done.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	private String title;
	private String url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share done: " + title + " " + url);
	}
}
