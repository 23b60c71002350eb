// Stands in for the Easemob chat SDK's com.easemob.chat.EMGroupManager (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * No group is ever created in the app, so the stand-in's group list stays empty.
 */
public class EMGroupManager {

	private static EMGroupManager instance;

	private List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		if (instance == null) {
			instance = new EMGroupManager();
		}
		return instance;
	}

	public void loadAllGroups() {
	}

	public List<EMGroup> getAllGroups() {
		return groups;
	}
}
