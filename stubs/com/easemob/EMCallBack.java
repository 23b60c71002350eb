// Stands in for the Easemob chat SDK's com.easemob.EMCallBack (outside chat service); own code written from the app's callers.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
