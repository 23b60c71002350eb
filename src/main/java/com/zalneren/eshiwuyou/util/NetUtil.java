/*
 * Reports whether the device has a connected active network, using the application instance's
 * connectivity service.
 */
package com.zalneren.eshiwuyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalneren.eshiwuyou.EJiaJiaoApp;

public class NetUtil
{

    /**
     * 网络是否可用
     * 
     * @return
     */
    public static boolean isNetworkConnected()
    {
        ConnectivityManager manager = (ConnectivityManager) EJiaJiaoApp.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

}
