/*
 * Builds a new blocking Apache HTTP client on each call, with 30 second connect and read timeouts.
 * No client is pooled or shared between calls.
 */
package com.zalneren.eshiwuyou.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 同步 HTTP 请求 (used to download images).
 */
public class HttpClientUtil {

    private static final int TIMEOUT = 30000;

    private HttpClientUtil(){};

    @SuppressWarnings("deprecation")
    public static HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        // The socket timeout limits each wait for data, not the whole transfer.
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        return new DefaultHttpClient(params);
    }
}
