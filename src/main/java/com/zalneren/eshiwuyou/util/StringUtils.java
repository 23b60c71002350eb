package com.zalneren.eshiwuyou.util;

import com.zalneren.eshiwuyou.Consts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils
{

    /**
     * 手机号是否合法
     * 
     * @param phone
     * @return
     */
    public static boolean isLegalPhoneNum(String phone)
    {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 邮箱是否合法
     * 
     * @param email
     * @return
     */
    public static boolean isLegalEMailAddr(String email)
    {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 10位秒补成13位毫秒, a 13 digit value stays as it is
     * 
     * @param time
     * @return
     */
    public static long timeToFill13(String time)
    {
        long t = Long.valueOf(time);
        if (time.length() <= 10)
        {
            t = t * 1000;
        }
        return t;
    }

    /**
     * 13位毫秒转成10位秒
     * 
     * @param time
     * @return
     */
    public static long timeToSub10(long time)
    {
        return time / 1000;
    }

    /**
     * 日期转字符串 yyyy-MM-dd HH:mm
     * 
     * @param time
     *            秒或毫秒
     * @return
     */
    public static String longDate2String3(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat(Consts.DATE_TIME_FMT3, Locale.CHINA);
        return format.format(new Date(timeToFill13(String.valueOf(time))));
    }

    /**
     * 日期转字符串 MM-dd HH:mm
     * 
     * @param time
     *            秒或毫秒
     * @return
     */
    public static String longDate2String5(long time)
    {
        SimpleDateFormat format = new SimpleDateFormat(Consts.DATE_TIME_FMT5, Locale.CHINA);
        return format.format(new Date(timeToFill13(String.valueOf(time))));
    }

    /**
     * 字符串 yyyy-M-d 转时间戳
     * 
     * @param date
     * @return 秒, 0 when the text is not a date
     */
    public static long string2Timestamp(String date)
    {
        SimpleDateFormat format = new SimpleDateFormat(Consts.DATE_FMT, Locale.CHINA);
        try
        {
            return format.parse(date).getTime() / 1000;
        } catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 教员性别名称: 1 男, 2 女, 其它 不限
     * 
     * @param gender
     * @return
     */
    public static String getGender(String gender)
    {
        if ("1".equals(gender))
        {
            return "男";
        } else if ("2".equals(gender))
        {
            return "女";
        }
        return "不限";
    }

    /**
     * 年龄
     * 
     * @param birthdate
     *            出生日期 yyyy-MM-dd, or the age itself
     * @return 0 when unknown
     */
    public static int getAge(String birthdate)
    {
        if (birthdate == null || birthdate.trim().length() == 0)
        {
            return 0;
        }
        try
        {
            return Integer.parseInt(birthdate.trim());
        } catch (NumberFormatException e)
        {
        }
        try
        {
            Date birth = new SimpleDateFormat(Consts.DATE_FMT, Locale.CHINA).parse(birthdate);
            Calendar now = Calendar.getInstance();
            Calendar born = Calendar.getInstance();
            born.setTime(birth);
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR))
            {
                age--;
            }
            return age < 0 ? 0 : age;
        } catch (ParseException e)
        {
            return 0;
        }
    }

}
