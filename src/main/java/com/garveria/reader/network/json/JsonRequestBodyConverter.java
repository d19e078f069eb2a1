/*
 * Turns any request body object into JSON bytes with fastjson and wraps them as an OkHttp body
 * typed application/json in UTF-8.
 */
package com.garveria.reader.network.json;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * json请求body
 */
public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    /**
     * application/json; charset=UTF-8
     */
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");

    public RequestBody serialize(T value) {
        byte[] bytes = JSON.toJSONBytes(value);
        // The body's content length is the length of this byte array.
        return RequestBody.create(JSON_MEDIA_TYPE, bytes);
    }

    @Override
    public RequestBody convert(T value) {
        return serialize(value);
    }
}
