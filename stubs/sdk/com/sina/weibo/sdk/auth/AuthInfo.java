// Stand-in for the Weibo 4.x SDK's AuthInfo: the app key, redirect page and scope the app
// signs in with; no Weibo client is installed here to read them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
