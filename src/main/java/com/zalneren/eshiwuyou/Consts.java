/*
 * Holds app-wide constants (preference keys, date patterns) alongside mutable static fields that
 * act as process-wide state for the current location and call timing. The location fields start
 * with defaults and are overwritten by EJiaJiaoApp, both from the stored location record and from
 * location fixes.
 */
package com.zalneren.eshiwuyou;

public class Consts {

	public static final boolean DEBUG = true;
	public static final String TOAST = "toast";
	public static final String FIRST_PREF = "first_pref";
	public static final String DATE_FMT = "yyyy-MM-dd";
	public static final String DATE_FMT2 = "yyyy.MM.dd";
	public static final String DATE_TIME_FMT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME_FMT3 = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_FMT4 = "yyyy.MM.dd  HH:mm";
	public static final String DATE_TIME_FMT5 = "MM-dd HH:mm";

	/**
	 * SHAREPREFREENCE_USER and SAVE_USER hold the same value, so both refer to the same key.
	 */
	public static final String SHAREPREFREENCE_USER = "user";
	public static final String SHARE_SESSION = "session";
	public static final String SHARE_NAME = "name";
	public static final String SHARE_PWD = "pwd";
	public static final String SAVE_USER = "user";
	public static final String PAYNAME = "e师无忧";
	public static String CUR_CITY ="天津市";
	public static String CUR_PROVINCE ="天津市";
	public static String CUR_CITY_CODE="0";
	public static String CUR_DISTRICT="";
	public static String CUR_STREET="";
	public static String CUR_STREET_NUMBER="";
	/**
	 * These stay 0 until a stored location is loaded, and the location listener measures each new
	 * fix against them, so on a first run any real fix is far enough away to be saved.
	 */
	public static double CUR_LAT=0;
	public static double CUR_LNG=0;
	public static String callNumber = null;
	public static long start_call = 0;
	public static long end_call = 0;
	public static String addrStr = "天津市";
	public static boolean firstin = true;
}
