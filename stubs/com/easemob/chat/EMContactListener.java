// Stands in for the Easemob chat SDK's com.easemob.chat.EMContactListener (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAgreed(String username);

	void onContactRefused(String username);

	void onContactInvited(String username, String reason);

	void onContactDeleted(List<String> usernameList);

	void onContactAdded(List<String> usernameList);
}
