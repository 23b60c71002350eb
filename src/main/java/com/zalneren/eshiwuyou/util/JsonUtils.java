package com.zalneren.eshiwuyou.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils
{

    /**
     * JSON 转对象
     * 
     * @param json
     *            服务器返回的内容 (UTF-8)
     * @param type
     *            目标类型, e.g. new TypeToken<EJiaJiaoResponse<Account[]>>(){}.getType()
     * @return 对象; null when the body is empty or cannot be parsed
     */
    public static <T> T json2bean(byte[] json, Type type)
    {
        if (json == null || json.length == 0)
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(new String(json, "UTF-8"), type);
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
