/*
 * Stores the token on the activity. Only if its session is valid does it save the token with
 * AccessTokenKeeper and start the profile fetch with the token string and user ID.
 */
package com.garveria.reader.third;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class WeiboTokenRunnable implements Runnable {
    final WeiboAuthListener listener;
    final Oauth2AccessToken token;

    WeiboTokenRunnable(WeiboAuthListener listener, Oauth2AccessToken token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        listener.activity.accessToken = token;
        if (listener.activity.accessToken.isSessionValid()) {
            AccessTokenKeeper.writeAccessToken(listener.activity, listener.activity.accessToken);
            listener.activity.startUserInfoFetch(listener.activity.accessToken.getToken(), listener.activity.accessToken.getUid());
        }
    }
}
