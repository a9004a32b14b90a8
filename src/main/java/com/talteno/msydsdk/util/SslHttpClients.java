/*
 * Creates a new Apache DefaultHttpClient per call with no custom SSL setup, so certificate checks
 * are the client's defaults.
 */
package com.talteno.msydsdk.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP(S) 客户端，使用系统默认的证书校验
 */
public class SslHttpClients {

    public static HttpClient createHttpClient() {
        return new DefaultHttpClient();
    }
}
