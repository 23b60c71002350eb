/*
 * Stores and reads the unread message count and the unread notice count in the private
 * SharedPreferences file "count", under the keys "unread_message" and "unread_notice". Each call
 * fetches the preferences through EJiaJiaoApp.getInstance(), so the application instance must
 * already exist. A key that was never saved reads as 0.
 */
package com.zalneren.eshiwuyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalneren.eshiwuyou.EJiaJiaoApp;

public class CountUtils
{

    /**
     * 获取未读消息数
     * 
     * @return
     */
    public static int getMessageUnReadCount()
    {
        SharedPreferences prePerferences = EJiaJiaoApp.getInstance().getSharedPreferences("count",
                Context.MODE_PRIVATE);
        int unReadCount = prePerferences.getInt("unread_message", 0);
        return unReadCount;
    }

    /**
     * 保存未读消息数
     * 
     * @param unReadCount
     */
    public static void saveMessageUnReadCount(int unReadCount)
    {
        SharedPreferences prePerferences = EJiaJiaoApp.getInstance().getSharedPreferences("count",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prePerferences.edit();
        editor.putInt("unread_message", unReadCount);
        // commit writes synchronously and its boolean result is ignored; a save replaces the
        // previous count rather than adding to it.
        editor.commit();
    }

    /**
     * 获取未读通知数
     * 
     * @return
     */
    public static int getNoticeUnReadCount()
    {
        SharedPreferences prePerferences = EJiaJiaoApp.getInstance().getSharedPreferences("count",
                Context.MODE_PRIVATE);
        int unReadCount = prePerferences.getInt("unread_notice", 0);
        return unReadCount;
    }

    /**
     * 保存未读通知数
     * 
     * @param unReadCount
     */
    public static void saveNoticeUnReadCount(int unReadCount)
    {
        SharedPreferences prePerferences = EJiaJiaoApp.getInstance().getSharedPreferences("count",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prePerferences.edit();
        editor.putInt("unread_notice", unReadCount);
        editor.commit();
    }

}
