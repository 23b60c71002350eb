// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (vendor download, no registry): only the platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
