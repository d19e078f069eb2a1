/*
 * Static helpers that read device and app facts (OS release, brand, model, product, package name,
 * version name, channel meta-data) and URL-encode strings. Each one catches failures and returns a
 * fallback such as an empty string. isRapidClick adds a one-second click debounce whose state
 * lives in a static field shared by all callers.
 */
package com.garveria.reader.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;

public class SystemUtils {

    private static long lastClickTime;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Encodes as UTF-8 form data, so spaces become "+"; a null input throws inside and the method
     * returns an empty string.
     */
    public static String encode(String str) {
        String urlEncode = "";
        try {
            urlEncode = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
        }
        return urlEncode;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getModelNo() {
        return Build.PRODUCT;
    }

    /**
     * Reads an integer application meta-data entry and returns it as text. When the application
     * has no meta-data, metaData is null; the resulting NullPointerException is caught and the
     * result stays -1. When meta-data exists but lacks the key, Bundle.getInt returns its default
     * of 0.
     */
    public static String getChannelId(Context context) {
        int channelId = -1;
        try {
            channelId = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getInt("UMENG_CHANNEL");
            Log.d("", "channelId=" + channelId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.d("", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return String.valueOf(channelId);
    }

    /**
     * 距上次点击不足1秒时返回 true。
     */
    public static boolean isRapidClick() {
        long curClickTime = System.currentTimeMillis();

        // Only an accepted click moves lastClickTime, so a burst of taps does not keep extending
        // the window. Clicks at t, t+500 and t+1200 ms give false, true, false, because the third
        // is measured from t. lastClickTime starts at 0, so the first click is always accepted.
        if (curClickTime - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
