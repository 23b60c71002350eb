/*
 * Mixed app helpers: they map sort labels to request codes, turn timestamps into relative Chinese
 * phrases, build image-loader options, read the package version and hide rating stars. Three
 * helpers post to the server through EJiaJiaoHttpClient and act in their success handlers. Error
 * logs are sent and the reply is only logged; subjects are written through SubjectDao; map
 * teachers near the Consts location are written through TeacherMapDao. Those handlers act only
 * when JsonUtils yields a response with code 1, and none of them overrides the failure handler.
 */
package com.zalneren.eshiwuyou.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.bean.SubjectData;
import com.zalneren.eshiwuyou.bean.TeacherMap;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.dao.TeacherMapDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class EjiajiaoUtils
{
    private static final String TAG = "EjiajiaoUtils";
    
    /**
     * Any unknown label gives "0", and strName must be non-null because equals is called on it.
     * The price codes are crossed: highest maps to "4" and lowest maps to "3".
     */
    public static String getDisorder(String strName)
    {
        String disorder = "0";
        if( strName.equals("离我最近"))
        {
                disorder = "1";
        }
        else if( strName.equals("推荐老师"))
        {
            disorder = "2";
        }
        else if( strName.equals("价格最高"))
        {
            disorder = "4";
        }
        else if (strName.equals("价格最低"))
        {
            disorder = "3";
        }
        return disorder;

    }
    
    public static String convertBoolToString(boolean val)
    {
        return val ? "1" : "0";        
    }
    
    public static String friendlyDate(String time)
    {
       String s = "";
       if (TextUtils.isEmpty(time))
           return s;
       // t is the age in milliseconds. For any time not in the past, t is zero or negative, every
       // field below comes out zero or negative, and the result is an empty string.
       long t = System.currentTimeMillis() - StringUtils.timeToFill13(time);

       // The fields split t into whole days plus the leftover hours, minutes and seconds; for
       // example, t = 26 h gives day 1 and hour 2.
       long day = t/(1000*60*60*24);
       long hour = (t-day*(1000*60*60*24))/(1000*60*60);
       long minute = (t-day*(1000*60*60*24)-(hour*(1000*60*60)))/(1000*60);
       long second = (t-day*(1000*60*60*24)-(hour*(1000*60*60))-minute*(1000*60))/1000;
       long f = (t-day*(1000*60*60*24)-(hour*(1000*60*60))-(minute*(1000*60))-second*1000);
       
       // Only the largest unit is shown. More than 90 days shows the formatted date. 30–90 days
       // shows whole months (75 days gives "2个月前", 90 gives "3个月前"). 7–29 days shows whole weeks
       // (20 gives "2个星期前"). Shorter ages show days, then hours, minutes and seconds.
       if (day > 90)
       {
           s = StringUtils.longDate2String5(StringUtils.timeToFill13(time));
       }
       else if (day >= 30 && day <= 90)
       {
           int month = (int) (day/30);
           s = String.valueOf(month)+"个月前";
       }
       else if (day >= 7)
       {
           int week = (int) (day/7);
           s = String.valueOf(week)+"个星期前";
       }
       else if (day >= 1)
       {
           s = String.valueOf(day)+"天前";
       }
       else if (hour >= 1)
       {
           s = String.valueOf(hour)+"小时前";
       }
       else if (minute >= 1)
       {
           s = String.valueOf(minute)+"分钟前";
       }
       else if (second > 0)
       {
           // second > 0 leaves out the exact-now case, which falls through to the empty string.
           s = String.valueOf(second)+"秒前";
       }
       else
           s = "";
              
       return s;
    }
    
    public static DisplayImageOptions getOptions()
    {
        // Each call builds a new options object. The default avatar stands in while loading, for
        // an empty URI and on failure, and RGB_565 decodes without alpha at two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.teacher_default_avatar)
                .showImageForEmptyUri(R.drawable.teacher_default_avatar)
                .showImageOnFail(R.drawable.teacher_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        
        return options;
    }    
    
    public static void sendErrLog(String errLog)
    {
        RequestParams params = new RequestParams();// 请求参数

        params.put("session_id", UserUtils.getInstance().getSessionId());// 会话
        params.put("log", errLog);// 日志
        
        Log.i("errLog", " log = " + errLog);
        
        // The server's reply only reaches the log: with code 1 its detail is logged, and nothing
        // else follows.
        EJiaJiaoHttpClient.httpPost("/i/log_err.php", params, new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                super.onSuccess(statusCode, headers, responseBody);
                
                Type type = new TypeToken<EJiaJiaoResponse>(){}.getType();
                // The TypeToken uses the raw EJiaJiaoResponse type, so only code and detail are
                // read here.
                EJiaJiaoResponse response = JsonUtils.json2bean(responseBody, type);
                if (response != null)
                {
                
                    int code = response.getCode();
                    if (1 == code)
                    {
                        // 正常返回，执行业务逻辑
                        String detail = response.getDetail();
                        Log.i("errLog", "detail = " + detail);
                    }
                }                
            }
        });
        
    }
    
    /**
     * 获取科目列表，从服务器端获取，并放到本地数据库中。
     */
    public static void getSubjectList()
    {
        try {                
            Log.i(TAG, "getSubjectList()"); 

            EJiaJiaoHttpClient.httpPost("/i/subject_list.php", new AsyncHttpResponseHandler()
            {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    super.onSuccess(statusCode, headers, responseBody);

                    Type type = new TypeToken<EJiaJiaoResponse<SubjectData[]>>(){}.getType();      
                    EJiaJiaoResponse<SubjectData[]> response = JsonUtils.json2bean(responseBody, type);
                    if (response != null)
                    {
                    
                        int code = response.getCode();
                        String detail = response.getDetail();                      
                        if (1 == code)
                        {
                            // 正常返回，执行业务逻辑                        
                            SubjectData[] data = response.getData();
                            // Only the first SubjectData entry is used; its subject array is
                            // stored through SubjectDao.addAll as a fixed-size list made by
                            // Arrays.asList.
                            if ( data != null && data.length > 0)
                            {
                                data[0].getSchoolstage();
                                Subject[] data2 = data[0].getSubject();
                                
                                
                                // A new SubjectDao is built over the shared DatabaseHelper's
                                // subject DAO on each successful reply.
                                SubjectDao sd = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
                                List<Subject> subjects = Arrays.asList(data2);
                                sd.addAll(subjects);
                                
                                Log.i(TAG, "data2 count = " + data2.length);
                            }
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } 
    
    /**
     * 获取地图标注老师列表   /i/teacher_list_map.php
     */
    public static void getTeacherMapList()
    {
        // The search is centred on Consts.CUR_LAT and Consts.CUR_LNG within the current province
        // and city, and the distance bounds 0 and 100000 are sent as strings.
        RequestParams params = new RequestParams();
        // 省份
        params.put("province", Consts.CUR_PROVINCE);
        // 城市
        params.put("city", Consts.CUR_CITY);
        // 纬度
        params.put("lat", String.valueOf(Consts.CUR_LAT));
        // 经度
        params.put("lng", String.valueOf(Consts.CUR_LNG));
        // 距离下限
        params.put("distance1", "0");
        // 距离上限
        params.put("distance2", "100000");
        
        Log.i("map", "params = " + params.toString());
        try {
            EJiaJiaoHttpClient.httpPost("/i/teacher_list_map.php", params, new AsyncHttpResponseHandler()
            {
                
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    super.onSuccess(statusCode, headers, responseBody);
                    
                    Type type = new TypeToken<EJiaJiaoResponse<TeacherMap[]>>(){}.getType();
                    EJiaJiaoResponse<TeacherMap[]> response = JsonUtils.json2bean(responseBody, type);
                    if (response != null)
                    {
                    
                        int code = response.getCode();
                        if (1 == code)
                        {
                            TeacherMap teachers[] = response.getData();                            
                            // A missing data array is replaced by an empty one, so addAll gets an
                            // empty list rather than null.
                            if (teachers == null)
                            {
                                teachers = new TeacherMap[0];
                            }
                            TeacherMapDao sd = new TeacherMapDao(DatabaseHelper.getDatabaseHelper().getTeacherMapDao());
                            List<TeacherMap> arrTeacherMap = Arrays.asList(teachers);
                            sd.addAll(arrTeacherMap);
                            
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }          
    }    
    
    /**
     * 版本信息
     * @return
     */
    public static String getVersion()
    {
        // On NameNotFoundException the name stays "", and the caller gets that back.
        String versionName = "";
        try {

            PackageManager pm = EJiaJiaoApp.getInstance().getApplicationContext().getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(EJiaJiaoApp.getInstance().getApplicationContext().getPackageName(), 0);

            // versionName is the result; versionCode and packageName are read only for the log
            // line.
            versionName = pinfo.versionName;

            int versionCode = pinfo.versionCode;

            String packageNames = pinfo.packageName;
            Log.i("version","versionName = " + versionName + ",versionCode = " + versionCode
                + ", packageNames = " + packageNames);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionName;
        
    }
    
    public static int getVersionCode()
    {
        // 100000 is returned when the package lookup fails.
        int versionCode = 100000;
        try {

            PackageManager pm = EJiaJiaoApp.getInstance().getApplicationContext().getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(EJiaJiaoApp.getInstance().getApplicationContext().getPackageName(), 0);

            String versionName = pinfo.versionName;

            versionCode = pinfo.versionCode;

            String packageNames = pinfo.packageName;
            Log.i("version","versionName = " + versionName + ",versionCode = " + versionCode
                + ", packageNames = " + packageNames);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionCode;
        
    }
    
    /**
     * Shows a rating by hiding stars: indexes from count to 4 are set GONE, so "3" hides imgs[3]
     * and imgs[4], and "5" or more hides none. Stars below count keep whatever visibility they
     * already had. A null or empty string, a non-numeric string, or a negative count (imgs[-1]
     * throws) hides all five stars. imgs must hold at least five entries.
     */
    public static void setStar(String startcount, ImageView[] imgs)
    {
        try{
            int count = 0;
            if (startcount != null && startcount.length()>0)
            {
                // Integer.valueOf throws NumberFormatException for text such as "4.5", and the
                // catch turns that into hiding all stars.
                count = Integer.valueOf(startcount).intValue();
            }
            else
            {
                for (int i=0; i<5; i++)
                {
                    imgs[i].setVisibility(View.GONE);
                }
                return;
            }
         
            for (int i=count; i<5; i++)
            {
                imgs[i].setVisibility(View.GONE);
            }

        }catch(Exception ex)
        {
            for (int i=0; i<5; i++)
            {
                imgs[i].setVisibility(View.GONE);
            }
        }
    }    

}
