// Stand-in for the Weibo 4.x SDK's WbSdk; no Weibo client is installed here, so install has
// nothing to register the app's AuthInfo with.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
