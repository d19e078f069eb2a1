/*
 * Receives the Weibo authorization outcome. Cancel and failure show a toast and close the screen.
 * Success hands the token to WeiboTokenRunnable on the UI thread, where the activity's fields are
 * set.
 */
package com.garveria.reader.third;

import com.garveria.reader.base.util.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

class WeiboAuthListener implements WbAuthListener {
    final WBLoginActivity activity;

    WeiboAuthListener(WBLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        ToastUtil.show("取消授权");
        activity.onLoginFailed();
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        activity.runOnUiThread(new WeiboTokenRunnable(this, token));
    }

    @Override
    public void onFailure(WbConnectErrorMessage e) {
        ToastUtil.show(e.getErrorMessage());
        activity.onLoginFailed();
    }
}
