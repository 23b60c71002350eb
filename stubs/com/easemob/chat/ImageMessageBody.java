// Stands in for the Easemob chat SDK's com.easemob.chat.ImageMessageBody (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File imageFile) {
		localUrl = imageFile.getPath();
	}

	ImageMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * No thumbnails are made; the image itself stands for its thumbnail.
	 */
	public String getThumbnailUrl() {
		return localUrl;
	}

	@Override
	public String toString() {
		return "image:" + localUrl;
	}
}
