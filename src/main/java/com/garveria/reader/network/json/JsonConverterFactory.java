/*
 * Retrofit converter factory that hands every request body and every response body to fastjson,
 * whatever the declared type or annotations. It builds a new JsonRequestBodyConverter or
 * JsonResponseBodyConverter per call and keeps no state of its own.
 */
package com.garveria.reader.network.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * fastJson转换工厂
 */
public class JsonConverterFactory extends Converter.Factory {

    /**
     * Each call makes a new, stateless factory.
     */
    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Never returns null, so for request bodies Retrofit takes this converter and never asks
        // factories added after it.
        return new JsonRequestBodyConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // The method's full declared return type is passed on, so generic targets such as a list
        // of some class keep their element type.
        return new JsonResponseBodyConverter<>(type);
    }

}
