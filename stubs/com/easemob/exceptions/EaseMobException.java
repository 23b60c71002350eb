// Stands in for the Easemob chat SDK's com.easemob.exceptions.EaseMobException (outside chat service); own code written from the app's callers.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
