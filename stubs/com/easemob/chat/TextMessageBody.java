// Stands in for the Easemob chat SDK's com.easemob.chat.TextMessageBody (outside chat service); own code written from the app's callers.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
