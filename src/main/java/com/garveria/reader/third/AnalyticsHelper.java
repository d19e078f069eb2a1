/*
 * Static pass-throughs to the Umeng MobclickAgent callbacks. onResume and onPause track the
 * session for a context, while onPageStart and onPageEnd mark a named page.
 */
package com.garveria.reader.third;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsHelper {
    private static boolean analyticsEnabled = true;

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
