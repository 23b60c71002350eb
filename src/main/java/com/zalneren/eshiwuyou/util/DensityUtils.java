package com.zalneren.eshiwuyou.util;

import android.content.Context;

/**
 * 1.根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素) 2.根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
public class DensityUtils
{
    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     * 
     * @param context
     *            上下文
     * @param dipValue
     *            dip值
     * @return 像素值
     */
    public static int dip2px(Context context, float dipValue)
    {
        if (context == null)
        {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * 
     * @param context
     *            上下文
     * @param pxValue
     *            像素值
     * @return dip值
     */
    public static int px2dip(Context context, float pxValue)
    {

        if (context == null)
        {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
