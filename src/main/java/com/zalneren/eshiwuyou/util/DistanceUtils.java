/*
 * Estimates the distance between two latitude/longitude points with a flat-earth approximation,
 * returned either as metres or as a kilometre string.
 */
package com.zalneren.eshiwuyou.util;

import java.text.DecimalFormat;

public class DistanceUtils
{

    /**
     * 根据经纬度，计算两点距离，返回米
     * 
     * @param tolat
     *            目标点纬度
     * @param tolng
     *            目标点经度
     * @return
     */
    public static double getDistance(double frmlat, double frmlng, double tolat, double tolng)
    {

        double PI = Math.PI;
        double EARTH_R = 6371229;
        double x, y, distance;

        // x turns the longitude difference into radians and scales it by the cosine of the mean
        // latitude; y uses the latitude difference alone. One degree of latitude gives y =
        // π·6371229/180 ≈ 111199 m.
        x = (frmlng - tolng) * PI * EARTH_R * Math.cos(((frmlat + tolat) / 2) * PI / 180) / 180;
        y = (frmlat - tolat) * PI * EARTH_R / 180;
        distance = Math.hypot(x, y);
        return distance;
    }

    public static String getFormatDistance(double frmlat, double frmlng, double tolat, double tolng)
    {

        double PI = Math.PI;
        double EARTH_R = 6371229;
        double x, y, distance;

        x = (frmlng - tolng) * PI * EARTH_R * Math.cos(((frmlat + tolat) / 2) * PI / 180) / 180;
        y = (frmlat - tolat) * PI * EARTH_R / 180;
        distance = Math.hypot(x, y);
        // The pattern always shows two decimals, so 111199 m formats as "111.20km".
        DecimalFormat format = new DecimalFormat("######0.00");
        // 距离以米计算，显示为千米
        return format.format(distance / 1000) + "km";

    }

}
