/*
 * Converts gender between code and Chinese label, and looks up lesson time and lesson mode names
 * in the local enum table.
 */
package com.zalneren.eshiwuyou.util;

import com.zalneren.eshiwuyou.bean.Enum;
import com.zalneren.eshiwuyou.dao.EnumDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;

import java.util.List;

public class GenderUtils
{

    /**
     * 性别名称
     * 
     * @param gender
     * @return
     */
    public static String GenderName(int gender)
    {
        // Only 2 gives "女"; every other code, including 0, gives "男".
        if (gender == 2)
        {
            return "女";
        }
        return "男";
    }

    /**
     * 性别的值
     * 
     * @param sex
     *            性别名称
     * @return
     */
    public static int GenderValue(String sex)
    {
        // Only the exact label "女" gives 2; any other string, or null, gives 1.
        if ("女".equals(sex))
        {
            return 2;
        }

        return 1;
    }

    /**
     * 根据编号获取上课时间名称
     */
    public static String getTeachTime(int id)
    {
        String addr = null;
        EnumDao enumDao = new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao());
        // Each call queries the enum group again. The first entry whose enum_value equals the id
        // as text wins, and null is returned when none matches.
        List<Enum> enums = enumDao.getEnumByGroup("上课时间");

        for (Enum eum : enums)
        {
            if (eum.getEnum_value().equals(String.valueOf(id)))
            {
                addr = eum.getEnum_name();
                break;
            }
        }

        return addr;
    }

    public static String getTeachPlaceName(int id)
    {
        String addr = null;
        EnumDao enumDao = new EnumDao(DatabaseHelper.getDatabaseHelper().getEnumDao());
        // Same lookup as getTeachTime, but in the "上课方式" group.
        List<Enum> enums = enumDao.getEnumByGroup("上课方式");

        for (Enum eum : enums)
        {
            if (eum.getEnum_value().equals(String.valueOf(id)))
            {
                addr = eum.getEnum_name();
                break;
            }
        }

        return addr;
    }

}
