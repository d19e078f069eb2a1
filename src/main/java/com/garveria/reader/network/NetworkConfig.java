/*
 * Holds the API base URL, turns failures into user-facing text, and builds the OkHttp client, with
 * its timeouts and ParamInterceptor, that RetrofitClient uses.
 */
package com.garveria.reader.network;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkConfig {

    public static String baseUrl = "https://api.reader.example";

    /**
     * Returns the reason for a DangError, a fixed connection message for connect and unknown-host
     * failures, and otherwise the exception's own message, which may be null.
     */
    public static String getErrorMessage(Throwable e) {
        if (e instanceof DangError) {
            return ((DangError) e).getReason();
        }


        //网络问题
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "连接失败，请检查您的网络";

        }

        return e.getMessage();
    }

    static OkHttpClient createOkHttpClient() {
        //设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int CONNECT_TIMEOUT = 30;
        int READ_TIMEOUT = 20;
        int WRITE_TIMEOUT = 20;
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // Every request through this client passes through ParamInterceptor, which appends
        // extraParams when they are set.
        builder.addInterceptor(new ParamInterceptor());
        return builder.build();
    }
}
