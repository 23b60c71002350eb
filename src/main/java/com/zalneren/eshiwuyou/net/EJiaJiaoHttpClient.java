package com.zalneren.eshiwuyou.net;

import android.util.Log;

import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class EJiaJiaoHttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    static {
        client.setTimeout(30000);
    }
    
    private EJiaJiaoHttpClient(){};

    public static void httpGet(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), responseHandler);
    }
    
    public static void httpPost(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), responseHandler);
    }

    public static void httpGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }
    
    public static void httpPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        try {
        client.post(getAbsoluteUrl(url), params, responseHandler);
        } catch (Exception e) {
            String text = "EJiaJiaoHttpClient params = " + params.toString() + "url = " + url + "| ";
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            EjiajiaoUtils.sendErrLog(text + sw.toString());
            e.printStackTrace();
        }
    }
    
    public static void addHeader(HashMap<String, String> map) {
    	for (Map.Entry<String, String> entry : map.entrySet()) {
    		client.addHeader(entry.getKey(), entry.getValue());
    		Log.i("teacherDetail", "addHeader");
    	}
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return HttpConsts.BASE_URL + relativeUrl;
    }
}
