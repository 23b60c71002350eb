package com.zalneren.eshiwuyou.huanxin.util;

/**
 * 聊天图片的本地路径。
 * The chat service keeps image files on this device, so an image's url is already its local path.
 */
public class ImageUtils {

	// 大图的本地路径
	public static String getImagePath(String remoteUrl) {
		return remoteUrl;
	}

	// 缩略图的本地路径（没有单独的缩略图，用原图）
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		return thumbRemoteUrl;
	}
}
