/*
 * Lazily created singleton that builds one Retrofit instance from NetworkConfig: the OkHttp
 * client, the RxJava call adapter and the JSON converter.
 */
package com.garveria.reader.network;

import android.text.TextUtils;

import com.garveria.reader.network.json.JsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitClient {

    private Retrofit retrofit;
    private volatile static RetrofitClient instance = null;

    private RetrofitClient() {
        // With an empty base URL no Retrofit is built and getRetrofit returns null; the URL is
        // read only once, on the first getInstance, so later changes to baseUrl have no effect.
        if (!TextUtils.isEmpty(NetworkConfig.baseUrl)) {
            retrofit = new Retrofit.Builder().client(NetworkConfig.createOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create()).baseUrl(NetworkConfig.baseUrl)
                    .build();
        }
    }

    public static RetrofitClient getInstance() {
        // Double-checked locking: the volatile instance field makes the fully built object visible
        // to other threads, and the second null check stops two threads from both constructing
        // one.
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

}
