// Stand-in for the Weibo 4.x SDK's WbAuthListener: the answer of an authorize call.
// No Weibo client is installed here, so SsoHandler answers through onFailure.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
