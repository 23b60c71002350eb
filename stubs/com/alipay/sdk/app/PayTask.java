// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (vendor download, no registry; the real one takes the
// payment through Alipay). This is the billing stand-in: it always answers unpaid (user cancelled, 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The answer pay() gives. Only tests change it; main code never does. */
	public static String answer = "resultStatus={6001};memo={用户取消};result={}";

	public PayTask(Activity activity) {
	}

	/** 阻塞调用，须在子线程中执行 */
	public String pay(String orderInfo) {
		return answer;
	}
}
