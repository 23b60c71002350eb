/*
 * Customizes the chat SDK model inherited from DefaultHXSDKModel by setting both debug mode and
 * roster use to true.
 */
package com.zalneren.eshiwuyou.huanxin.applib;

import android.content.Context;

public class EjiajiaoHXSDKModel extends DefaultHXSDKModel{

	public EjiajiaoHXSDKModel(Context ctx) {
		super(ctx);
	}

	// 当前调试模式
	@Override
	public boolean isDebugMode() {
		return true;
	}

	// EaseUI是否使用联系人列表。 true使用联系人列表，false不使用
	@Override
	public boolean getUseHXRoster() {
		return true;
	}

}
