// Stands in for the Easemob chat SDK's com.easemob.chat.EMChat (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import android.content.Context;

/**
 * Holds the application context the local chat store works with.
 */
public class EMChat {

	private static EMChat instance;

	private Context appContext;

	public static EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * The UI has registered its receivers. This stand-in queues no broadcasts, so there is nothing
	 * to release.
	 */
	public void setAppInited() {
	}

	Context getAppContext() {
		return appContext;
	}
}
