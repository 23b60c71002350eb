package com.zalneren.eshiwuyou.util;

public class LonLatUtils
{

    /**
     * 根据经纬度，计算两点距离，返回千米
     * 
     * @param lng1
     *            起点经度
     * @param lat1
     *            起点纬度
     * @param lng2
     *            目标点经度
     * @param lat2
     *            目标点纬度
     * @return
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2)
    {
        return DistanceUtils.getDistance(lat1, lng1, lat2, lng2) / 1000;
    }

}
