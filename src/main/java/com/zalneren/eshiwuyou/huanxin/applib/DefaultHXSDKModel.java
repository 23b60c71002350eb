/*
 * Holds the chat SDK settings as overridable methods. Each returns false here, so subclasses
 * override only what differs.
 */
package com.zalneren.eshiwuyou.huanxin.applib;

import android.content.Context;

/**
 * 环信默认设置，子类覆盖需要改变的项
 */
public class DefaultHXSDKModel {

	protected Context context;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	// 当前调试模式
	public boolean isDebugMode() {
		return false;
	}

	// 是否使用联系人列表
	public boolean getUseHXRoster() {
		return false;
	}
}
