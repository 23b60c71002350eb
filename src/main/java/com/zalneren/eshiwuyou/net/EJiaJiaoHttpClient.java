/*
 * Sends the app's requests through one shared AsyncHttpClient with a 30 second timeout, building
 * each address from HttpConsts.BASE_URL plus a relative path. Every public request method hands
 * its handler and request handle to keep. keep holds strong references in pending and later
 * releases those of finished requests on the main thread. Headers added with addHeader stay on the
 * shared client, so they apply to all later requests from every caller.
 */
package com.zalneren.eshiwuyou.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EJiaJiaoHttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    static {
        client.setTimeout(30000);
    }
    
    private EJiaJiaoHttpClient(){};

    public static void httpGet(String url, AsyncHttpResponseHandler responseHandler) {
        keep(responseHandler, client.get(getAbsoluteUrl(url), responseHandler));
    }
    
    public static void httpPost(String url, AsyncHttpResponseHandler responseHandler) {
        keep(responseHandler, client.post(getAbsoluteUrl(url), responseHandler));
    }

    public static void httpGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        keep(responseHandler, client.get(getAbsoluteUrl(url), params, responseHandler));
    }
    
    public static void httpPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        try {
        // Only this overload catches failures while starting a request; instead of throwing, it
        // reports the params, url and stack trace through EjiajiaoUtils.sendErrLog.
        keep(responseHandler, client.post(getAbsoluteUrl(url), params, responseHandler));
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

    /**
     * loopj 1.4.4 refers to a response handler only weakly once its request has run, so an answer still
     * waiting for the main thread could be dropped: each handler is kept here until its answers are handled.
     */
    private static final Map<AsyncHttpResponseHandler, RequestHandle> pending = new HashMap<AsyncHttpResponseHandler, RequestHandle>();

    private static synchronized void keep(AsyncHttpResponseHandler responseHandler, RequestHandle request) {
        // Cleanup happens only when a later request is made, so the handlers of the most recent
        // requests stay in pending until then.
        final List<AsyncHttpResponseHandler> done = new ArrayList<AsyncHttpResponseHandler>();
        for (Map.Entry<AsyncHttpResponseHandler, RequestHandle> entry : pending.entrySet()) {
            // The handler being registered is skipped even if its earlier request has finished,
            // because it must stay referenced for the new request; put then replaces its old
            // handle.
            if (entry.getValue().isFinished() && entry.getKey() != responseHandler) {
                done.add(entry.getKey());
            }
        }
        pending.put(responseHandler, request);
        // the answers of the finished requests are queued already: they are let go after them
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (EJiaJiaoHttpClient.class) {
                    // Locks on the class, the same lock the static synchronized keep uses, so
                    // removal never overlaps a scan of pending.
                    pending.keySet().removeAll(done);
                }
            }
        });
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation: a path such as U_LOG, which starts with a slash, gives BASE_URL
        // followed by /i/log_err.php.
        return HttpConsts.BASE_URL + relativeUrl;
    }
}
