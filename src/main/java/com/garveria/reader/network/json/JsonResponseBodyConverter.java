/*
 * Reads a whole response body as UTF-8 text and parses it with fastjson into the type fixed at
 * construction.
 */
package com.garveria.reader.network.json;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import retrofit2.Converter;

/**
 * json响应body
 */
public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * The generic return type from the service method, used as fastjson's parse target.
     */
    private final Type type;

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    public T parseResponse(ResponseBody body) throws IOException {
        BufferedSource source = Okio.buffer(body.source());
        String json = source.readUtf8();
        // Closing the source after the read releases the response body.
        source.close();
        return JSON.parseObject(json, type);
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        return parseResponse(body);
    }
}
