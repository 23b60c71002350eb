// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (vendor download, no registry).
// Nothing to set up: the stand-in map needs no engine, key or network.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
