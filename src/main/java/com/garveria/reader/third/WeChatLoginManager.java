/*
 * Drives WeChat login for a host activity. The constructor registers the manager on EventBus.
 * startLogin registers the app and sends an authorization request, or opens the WeChat website
 * when the app is missing. When an OnGetWXCodeSuccess event delivers the code, loginWithCode
 * starts a thread that exchanges the code for a token, fetches the user profile and posts
 * OnThirdWXLoginSuccess with the raw JSON. Failures post a toast to the UI thread, and release
 * must be called to unregister and interrupt the thread.
 */
package com.garveria.reader.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.eventbus.OnGetWXCodeSuccess;
import com.garveria.reader.eventbus.OnThirdWXLoginSuccess;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

public class WeChatLoginManager {
    private IWXAPI wxApi;
    /**
     * Holds only the most recent login thread; release interrupts it.
     */
    Thread thread;
    private Activity activity;
    private List<Subscription> subscriptions = new LinkedList<>();
    private String logTag;

    /**
     * Runs on the login thread right after the token exchange and blocks that thread. Any status
     * other than 200, or any exception, ends in onLoginFailed.
     */
    private void fetchUserInfo(String accessToken, String openId, String unionId) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

        try {
            URL directUrl = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) directUrl.openConnection();
            // The 5000 ms limit covers connecting only; no read timeout is set.
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoInput(true);
            int code = httpUrlConnection.getResponseCode();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte arr[] = new byte[1024];
            int len = 0;
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream ins = httpUrlConnection.getInputStream();
                try {
                    while ((len = ins.read(arr)) != -1) {
                        output.write(arr, 0, len);
                    }
                } finally {
                    ins.close();
                    httpUrlConnection.disconnect();
                }
                String userInfo = new String(output.toByteArray());
                // 校验返回内容是否为合法的JSON
                JSONObject.parseObject(userInfo);
                this.postLoginSuccess(userInfo);
            } else {
                httpUrlConnection.disconnect();
                onLoginFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFailed();
        }
    }

    /**
     * Each call starts a new thread and overwrites the field, so release can interrupt only the
     * latest one.
     */
    public void loginWithCode(String code) {
        thread = new Thread(new AccessTokenTask(this, code));
        thread.start();
    }

    /**
     * Blocks on network I/O, so AccessTokenTask calls it on the background thread.
     */
    final void requestAccessToken(String code) {

        try {
            String accessPath = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                    + "YOUR_WEIXIN_APP_ID"
                    + "&secret=" + "YOUR_WEIXIN_APP_SECRET"
                    + "&code="
                    + code
                    + "&grant_type=authorization_code";
            URL directUrl = new URL(accessPath);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) directUrl.openConnection();
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoInput(true);
            int responseCode = httpUrlConnection.getResponseCode();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte arr[] = new byte[1024];
            int len = 0;
            // Only HTTP 200 goes on. The body is read in 1024-byte chunks until read returns -1.
            // The finally block closes the stream and the connection even if reading throws.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream ins = httpUrlConnection.getInputStream();
                try {
                    while ((len = ins.read(arr)) != -1) {
                        output.write(arr, 0, len);
                    }
                } finally {
                    ins.close();
                    httpUrlConnection.disconnect();
                }
                // The access_token and openid from this response feed the profile request.
                JSONObject authInfo = JSONObject.parseObject(new String(output.toByteArray()));
                fetchUserInfo(authInfo.getString("access_token"), authInfo.getString("openid"), authInfo.getString("unionid"));
            } else {
                httpUrlConnection.disconnect();
                onLoginFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoginFailed();
        }
    }

    private void openWeixinWebsite() {
        try {
            Intent installWX = new Intent(Intent.ACTION_VIEW);
            installWX.setData(Uri.parse("http://weixin.qq.com/"));
            // Throws when no app can open the page, which leads to the toast saying no browser is
            // installed.
            activity.startActivity(installWX);
        } catch (Exception e) {
            ToastUtil.show("您没有安装浏览器");
        }
    }

    private void postLoginSuccess(String userInfo) {
        EventBus.getDefault().post(new OnThirdWXLoginSuccess(userInfo));

    }

    private void registerWxApp() {
        // The API object is created once and reused; registration runs on every call.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this.activity, "YOUR_WEIXIN_APP_ID", true);
        }
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    /**
     * 发送授权请求
     */
    private void sendAuthRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        wxApi.sendReq(req);
    }

    private void onLoginFailed() {
        // Failures are reported from the background thread, so the toast is posted to the
        // activity's UI thread.
        activity.runOnUiThread(new LoginFailedToast(this));
    }

    public void release() {
        for (Subscription subscription : this.subscriptions) {
            subscription.unsubscribe();
        }
        this.subscriptions.clear();
        EventBus.getDefault().unregister(this);
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Returns true only when WeChat is installed and the request was sent. Otherwise it shows an
     * install prompt, opens the website and returns false.
     */
    public boolean startLogin() {
        boolean result = false;
        registerWxApp();
        if (wxApi.isWXAppInstalled()) {
            sendAuthRequest();
            result = true;
        } else {
            ToastUtil.show("微信尚未安装，请安装微信");
            openWeixinWebsite();
        }
        return result;
    }

    @Subscribe
    public void onGetWXCodeSuccess(final OnGetWXCodeSuccess onGetWXCode) {
        this.loginWithCode(onGetWXCode.code);
    }

    public WeChatLoginManager(Activity activity) {
        this.activity = activity;
        logTag = this.getClass().getName();
        // 注册事件
        EventBus.getDefault().register(this);
    }
}
