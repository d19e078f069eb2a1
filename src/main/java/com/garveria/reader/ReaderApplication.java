/*
 * Sets up the application and builds one shared query-string suffix of device details, app details
 * and the login token, which ParamInterceptor receives for network requests. initComponents builds
 * the suffix at startup, and updateToken later replaces only its token part. baseParams is static,
 * is built only while it is empty, and always ends with the token, which the replacement step
 * depends on.
 */
package com.garveria.reader;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.garveria.reader.base.LBaseApplication;
import com.garveria.reader.helper.AppConstants;
import com.garveria.reader.helper.ScreenMetrics;
import com.garveria.reader.helper.SystemUtils;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.ParamInterceptor;

import java.util.HashMap;

public class ReaderApplication extends LBaseApplication {
    @Override
    public void initComponents() {
        // Must run before updateBaseParams, which reads the screen width and height from
        // ScreenMetrics.
        ScreenMetrics.getInstance().init(this);
        ReaderApplication.updateBaseParams(this, null);
        // Strings are immutable, so the interceptor keeps the old suffix until setExtraParams is
        // called again after each update.
        ParamInterceptor.setExtraParams(baseParams);
        NetworkConfig.baseUrl = AppConstants.getBaseUrl();
    }

    /**
     * Example: a suffix ending "&token=abc" and a call with "def" end as "...&token=def", if the
     * stored token differs from "def".
     */
    public void updateToken(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        updateBaseParams(this, params);
        ParamInterceptor.setExtraParams(baseParams);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }

    private static String baseParams;

    /**
     * Synchronized on the class so two callers cannot build or rewrite the static suffix at the
     * same time.
     */
    public synchronized static void updateBaseParams(Context context, HashMap<String, String> params){
        String token;
        UserSettings userSettings = new UserSettings(context);
        token = userSettings.getToken();

        // The full build happens once per process; every later call can only change the token.
        if (TextUtils.isEmpty(baseParams)) {
            String deviceType = AppConstants.getDeviceType();
            String appVersion = SystemUtils.encode(SystemUtils.getVersionName(context));
            String channel = SystemUtils.encode(SystemUtils.getChannelId(context));
            String deviceSerialNo = SystemUtils.encode(userSettings.getDeviceSerialNo());
            String macAddr = SystemUtils.encode(userSettings.getMacAddress());

            // Encoded as width*height, for example 1080*1920.
            String resolution = SystemUtils.encode(ScreenMetrics.getInstance().getWidth() + "*" + ScreenMetrics.getInstance().getHeight());

            String clientOs = SystemUtils.encode(SystemUtils.getOsVersion());
            String model = SystemUtils.encode(SystemUtils.getModel());
            String modelNo = SystemUtils.encode(SystemUtils.getModelNo());
            String packname = SystemUtils.encode(SystemUtils.getPackageName(context));

            StringBuilder builder = new StringBuilder();
            builder.append("&deviceType=");
            builder.append(deviceType);
            builder.append("&channel=");
            builder.append(channel);
            builder.append("&version=");
            builder.append(appVersion);
            builder.append("&deviceSerialNo=");
            builder.append(deviceSerialNo);
            builder.append("&macAddr=");
            builder.append(macAddr);
            builder.append("&resolution=");
            builder.append(resolution);
            builder.append("&clientOs=");
            builder.append(clientOs);
            builder.append("&model=");
            builder.append(model);
            builder.append("&modelNo=");
            builder.append(modelNo);
            builder.append("&packname=");
            builder.append(packname);
            builder.append("&token=");
            // The token is appended last and, unlike the other values, is not passed through
            // SystemUtils.encode.
            builder.append(token);
            baseParams = builder.toString();
        }
        // The new token is compared with the one in UserSettings, not with the one already in
        // baseParams. If they match, the suffix is left unchanged.
        if (params != null && params.containsKey("token")) {
            if (!token.equals(params.get("token"))) {
                String paramToken = params.get("token");
                // Keeps everything before "&token=", which the build step always wrote, and
                // appends the new token in its place.
                baseParams = baseParams.substring(0, baseParams.indexOf("&token="));
                baseParams += "&token=" + paramToken;
            }
        }
    }
}
