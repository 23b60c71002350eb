// Stands in for the Easemob chat SDK's com.easemob.chat.EMContactManager (outside chat service); own code written from the app's callers.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts of this process. With no chat server there is nobody to ask, so a request is taken as
 * agreed at once.
 */
public class EMContactManager {

	private static EMContactManager instance;

	private List<String> contacts = new ArrayList<String>();

	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		if (instance == null) {
			instance = new EMContactManager();
		}
		return instance;
	}

	public void addContact(String username, String reason) throws EaseMobException {
		if (!contacts.contains(username)) {
			contacts.add(username);
		}
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return contacts;
	}
}
