/*
 * Starts a payment and reacts to its result. pay builds an order string and hands it to the SDK's
 * PayTask on a new thread. The blocking call's result is posted to mHandler, which opens the
 * success screen on status "9000" and shows a toast otherwise. teacherName is stored by pay and
 * read by the handler for the success screen.
 */
package com.zalneren.eshiwuyou.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zalneren.eshiwuyou.activity.OrderPayActivity3;

/**
 * 支付宝支付：pay() 在子线程中调用 PayTask.pay，结果回到主线程。
 * 支付成功（resultStatus 9000）打开支付成功页 OrderPayActivity3，否则提示用户。
 */
public class PayOrder {

	private static final int SDK_PAY_FLAG = 1;

	private Activity mActivity;
	private String teacherName;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the PayOrder, so it
	 * must be created on the main thread for the result to reach the UI.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				String resultStatus = getResultStatus((String) msg.obj);
				Log.i("pay", "resultStatus = " + resultStatus);
				if ("9000".equals(resultStatus)) {
					Intent intent = new Intent(mActivity, OrderPayActivity3.class);
					intent.putExtra("teachername", teacherName);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "支付未完成", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	public PayOrder(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额
	 * @param outTradeNo 订单号
	 * @param teacherName 老师姓名，支付成功页显示
	 */
	public void pay(String subject, String body, String price, String outTradeNo, String teacherName) {
		this.teacherName = teacherName;
		final String orderInfo = getOrderInfo(subject, body, price, outTradeNo);

		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(mActivity);
				String result = payTask.pay(orderInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		// Example: outTradeNo "A1", subject "S", body "B" and price "0.01" give
		// out_trade_no="A1"&subject="S"&body="B"&total_fee="0.01".
		String orderInfo = "out_trade_no=\"" + outTradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		return orderInfo;
	}

	/** 结果形如 resultStatus={9000};memo={...};result={...} */
	private String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				// Example: "resultStatus={9000};memo={};result={}" yields "9000". A null result,
				// or one without the key, yields null, which the handler treats as not completed.
				return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
			}
		}
		return null;
	}
}
