// Stands in for the Easemob chat SDK's com.easemob.chat.EMGroup (outside chat service); own code written from the app's callers.
package com.easemob.chat;

public class EMGroup extends EMContact {

	private String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
