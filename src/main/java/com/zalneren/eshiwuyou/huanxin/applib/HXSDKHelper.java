package com.zalneren.eshiwuyou.huanxin.applib;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * 环信SDK初始化：应用启动时由 EJiaJiaoApp 调用 onInit。
 * Subclasses supply the model with the app's chat settings.
 */
public abstract class HXSDKHelper {

	protected Context appContext;

	protected DefaultHXSDKModel hxModel;

	protected abstract DefaultHXSDKModel createModel();

	/**
	 * Initialises the chat service with the application context.
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		hxModel = createModel();
		EMChat.getInstance().init(context);
		return true;
	}
}
