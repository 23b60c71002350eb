/*
 * Makes the helper's initialisation use this app's own chat settings model, built from the
 * application context.
 */
package com.zalneren.eshiwuyou.huanxin.applib;

/**
 * 本应用的环信初始化，使用 EjiajiaoHXSDKModel 的设置
 */
public class EJiajiaoHXSDKHelper extends HXSDKHelper {

	@Override
	protected DefaultHXSDKModel createModel() {
		return new EjiajiaoHXSDKModel(appContext);
	}
}
