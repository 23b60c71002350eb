// Stands in for the Easemob chat SDK's com.easemob.chat.FileMessageBody (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * A body backed by a file. The stand-in keeps files on this device only, so the "remote" url is the
 * local path and nothing is ever downloaded.
 */
public abstract class FileMessageBody extends MessageBody {

	String localUrl;

	EMCallBack downloadCallback;

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return localUrl;
	}

	/**
	 * Kept for a download that never starts here: messages arrive with status SUCCESS.
	 */
	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}
}
