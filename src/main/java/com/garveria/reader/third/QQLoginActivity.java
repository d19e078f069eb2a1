/*
 * Runs QQ login on its own screen. initViews creates the Tencent instance and the LoginHandler,
 * then authorize starts login with QQLoginListener. On success that listener stores the token and
 * open ID and calls fetchUserInfo. QQLoginUiListener posts the profile to the handler, which calls
 * handleLoginResult to post OnThirdQQLoginSuccess and close the screen. Every failure path shows a
 * toast and finishes the screen.
 */
package com.garveria.reader.third;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.eventbus.OnThirdQQLoginSuccess;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginActivity extends BaseActivity {
    /**
     * Created in initViews before authorize runs, so it exists by the time QQLoginUiListener sends
     * its message.
     */
    Handler handler;
    private Tencent tencentAuth;
    IUiListener loginListener = new QQLoginListener(this);

    final void fetchUserInfo() {
        // Skips the request when there is no Tencent instance or the session is not valid.
        if ((tencentAuth != null) && (tencentAuth.isSessionValid())) {
            QQLoginUiListener baseUiListener = new QQLoginUiListener(this);
            new UserInfo(this, tencentAuth.getQQToken()).getUserInfo(baseUiListener);
        }
    }

    final void onLoginFailed() {
        ToastUtil.show("登录失败");
        finish();
    }

    /**
     * 处理登录事件
     */
    void handleLoginResult(final JSONObject jsonObject) {
        try {
            postLoginEvent(tencentAuth.getOpenId(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFailed();
        }
    }

    /**
     * 授权登录
     */
    private void authorize() {
        try {
            // An existing session is logged out first, so authorization always starts fresh with
            // the all scope.
            if (tencentAuth.isSessionValid()) {
                tencentAuth.logout(this);
            }
            tencentAuth.login(this, "all", loginListener);
        } catch (Throwable e) {
            e.printStackTrace();
            onLoginFailed();
        }
    }

    /**
     * 发送登录成功事件并关闭页面
     */
    private void postLoginEvent(String id, String userInfo) {
        EventBus.getDefault().post(new OnThirdQQLoginSuccess(id, userInfo));
        finish();
    }

    /**
     * 将access_token、expires_in和openid设置到Tencent实例
     */
    public void storeAuthToken(JSONObject jsonObject) {
        try {
            // 提取token参数
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // The token is applied only when all three values are non-empty. A missing key throws
            // and ends in onLoginFailed.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencentAuth.setAccessToken(accessToken, expires);
                tencentAuth.setOpenId(openId);
            }
        } catch (Exception e) {
            onLoginFailed();
        }
    }

    @Override
    protected void initViews() {
        tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        handler = new LoginHandler(this);

        authorize();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
