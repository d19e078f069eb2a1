// Stand-in for the QQ open SDK's Tencent entry point. Without the QQ client (package
// com.tencent.mobileqq) login reports that through the listener's error path; with it, the client
// answers later through the listener (here only a test plays the client). The session is held locally.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken qqToken = new QQToken();

    /**
     * Ignores both arguments and gives a new instance with an empty session on every call, unlike
     * the QQ SDK, which keeps one shared instance per app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-1, "QQ client not installed", "未安装QQ客户端"));
        }
    }

    public void logout(Context context) {
        qqToken.setAccessToken(null, "0");
        qqToken.setOpenId(null);
    }

    /** expiresIn is in seconds, as the login answer's expires_in gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
