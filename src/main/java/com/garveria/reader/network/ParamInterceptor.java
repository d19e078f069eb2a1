/*
 * Appends one shared set of extra query parameters to every outgoing request and logs the
 * rewritten URL and the response body. setExtraParams stores the parameters in query-string form,
 * and intercept parses them again with parseQuery on each request. When nothing is set, the
 * request passes through untouched and nothing is logged.
 */
package com.garveria.reader.network;

import android.text.TextUtils;

import com.garveria.reader.base.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamInterceptor implements Interceptor {
    /**
     * Static, so one value applies to every client and request, and it is read on each intercept
     * call.
     */
    private static String extraParams;

    public static String getExtraParams() {
        return extraParams;
    }

    public static void setExtraParams(String extraParams) {
        ParamInterceptor.extraParams = extraParams;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;

        Request pristineRequest = chain.request();

        if (!TextUtils.isEmpty(extraParams)) {
            Map<String, String> newParams = parseQuery(extraParams);

            HttpUrl.Builder urlBuilder = pristineRequest.url().newBuilder();
            for (Map.Entry<String, String> entry: newParams.entrySet()) {
                // addQueryParameter appends rather than replaces, so a name the request already
                // carries ends up twice in the URL.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            HttpUrl newUrl = urlBuilder.build();

            LogUtil.debug("http: url = " + newUrl.toString());

            // The original method and body are kept; only the URL changes.
            Request newRequest = pristineRequest.newBuilder()
                    .method(pristineRequest.method(), pristineRequest.body())
                    .url(newUrl)
                    .build();

            response = chain.proceed(newRequest);

            // peekBody buffers a copy, so the caller can still read the real body, and
            // Long.MAX_VALUE lets the whole body be copied.
            String responseBody = response.peekBody(Long.MAX_VALUE).string();
            LogUtil.debug("http: response = " + responseBody);
        } else {
            response = chain.proceed(pristineRequest);
        }

        return response;
    }

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>(0);
        if (!TextUtils.isEmpty(query)) {
            // Splitting "a=1&b&c=2=3" gives only a→1, because any piece that does not split into
            // exactly two parts is skipped, and a repeated key overwrites the earlier value.
            String[] params = query.split("&");

            for (int i = 0; i < params.length; ++i) {
                String[] keyValue = params[i].split("=");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }

        return map;
    }
}
