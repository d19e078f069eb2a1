// Stand-in for the QQ open SDK's QQToken: the access token, its expiry and the open id of a QQ
// session, held locally.
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private long expireTime;
    private String openId;

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
