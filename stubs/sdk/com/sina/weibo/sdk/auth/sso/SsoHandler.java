// Stand-in for the Weibo 4.x SDK's SsoHandler; no Weibo client is installed here, so authorize
// logs nobody in: it reports that through the listener's onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("未安装微博客户端"));
    }

    /** No client page was opened by authorize, so there is no result to take over. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
