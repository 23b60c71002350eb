/*
 * Fills the local city table from the server when that table is empty, then stops itself. onCreate
 * wraps the city table in a CityDao and starts a background thread whose runnable checks the
 * table. An empty table triggers a GET of the city list; a non-empty one stops the service at
 * once. After a download the service stops only when the reply parses with code 1 and the table
 * has been replaced, so a failed request or any other code leaves it running. Binding is not
 * supported, since onBind returns null.
 */
package com.zalneren.eshiwuyou.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.bean.City;
import com.zalneren.eshiwuyou.dao.CityDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

/**
 * @类描述：加载数据服务
 */
public class LoadDataService extends Service
{

    private static final String TAG = "LoadDataService";

    /** 更新城市列表线程 **/
    private Thread mUpdateCityInfoThread;
    /** 城市数据库 **/
    private CityDao mCityDao;

    /** 更新城市列表任务 **/
    private Runnable mUpdateCityInfoRunnable = new Runnable()
    {

        // Runs on mUpdateCityInfoThread, so the database read in isUpdateCityData happens off the
        // main thread.
        @Override
        public void run()
        {
            // 是否需要更新城市数据数据
            if (isUpdateCityData())
            {
                updateCitys();
            }
            else
            {
                LoadDataService.this.stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        mCityDao = new CityDao(DatabaseHelper.getDatabaseHelper().getCityDao());

        // 检查城市并更新
        if (mUpdateCityInfoThread == null)
        {
            mUpdateCityInfoThread = new Thread(mUpdateCityInfoRunnable);
        }
        // onCreate runs once per service instance, so the thread is started once; later
        // startService calls only reach onStartCommand.
        mUpdateCityInfoThread.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 是否需要更新城市数据
     * 
     * @return 城市表为空时返回true
     */
    private Boolean isUpdateCityData()
    {
        List<City> citys = mCityDao.getAll();

        // A null list and an empty list both count as empty, and either one leads to a download.
        if (citys == null || citys.size() <= 0)
        {
            return true;
        }

        return false;
    }

    /**
     * 更新城市表
     */
    private void updateCitys()
    {
        EJiaJiaoHttpClient.httpGet("/i/city_list.php", new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
            {
                Type type = new TypeToken<EJiaJiaoResponse<City[]>>()
                {
                }.getType();
                // json2bean maps the body onto EJiaJiaoResponse<City[]> through the TypeToken, and
                // a null result skips the update and the stop.
                EJiaJiaoResponse<City[]> response = JsonUtils.json2bean(arg2, type);
                if (response != null)
                {

                    int code = response.getCode();
                    if (1 == code)
                    {
                        City[] citys = response.getData();
                        // 更新城市表
                        updateCityTab(citys);
                        // 成功，才结束service
                        LoadDataService.this.stopSelf();
                    }
                }

                super.onSuccess(arg0, arg1, arg2);
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
            {
                super.onFailure(arg0, arg1, arg2, arg3);
            }
        });
    }

    /**
     * 更新城市表
     * 
     * @param citys
     */
    private void updateCityTab(City[] citys)
    {
        // 删除城市表
        mCityDao.deleteAll();
        // 添加全部城市
        for (City city : citys)
        {
            // Every existing row is deleted just before this loop, so the table ends up holding
            // only this reply's cities; citys must be non-null for the for-each.
            Log.i(TAG, "city = " + city);
            mCityDao.add(city);
        }
    }
}
