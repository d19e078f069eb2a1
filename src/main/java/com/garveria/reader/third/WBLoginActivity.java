/*
 * Runs Weibo login on its own screen. initViews installs the SDK with the app key, callback page
 * and scopes, creates an SsoHandler and starts authorization. WeiboAuthListener and
 * WeiboTokenRunnable save a valid token and call startUserInfoFetch. Its background thread fetches
 * the profile and calls onLoginSuccess, which posts OnThirdWBLoginSuccess and closes the screen.
 * onDestroy interrupts that thread.
 */
package com.garveria.reader.third;

import android.content.Intent;
import android.view.View;

import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.eventbus.OnThirdWBLoginSuccess;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

public class WBLoginActivity extends BaseActivity {
    /**
     * Holds only the latest fetch thread; onDestroy interrupts it.
     */
    protected Thread thread;
    SsoHandler ssoHandler;
    Oauth2AccessToken accessToken;
    private List<Subscription> subscriptions = new LinkedList<>();

    final void onLoginFailed() {
        finish();
    }

    private void requestAuth() {
        ssoHandler.authorize(new WeiboAuthListener(this));
    }

    final void startUserInfoFetch(String token, String uid) {
        thread = new Thread(new WeiboUserInfoTask(this, token, uid));
        thread.start();
    }

    /**
     * 登录成功，将用户数据返回
     */
    final void onLoginSuccess(String userInfo) {
        EventBus.getDefault().post(new OnThirdWBLoginSuccess(userInfo));
        finish();
    }

    @Override
    protected void initViews() {
        // 应用的APP_Key、应用在微博开放平台上的应用回调页、应用申请的高级权限
        final AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://reader.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, authInfo);

        // Must exist before requestAuth and before any activity result arrives, because
        // onActivityResult forwards results to it.
        ssoHandler = new SsoHandler(WBLoginActivity.this);
        requestAuth();
    }


    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {

    }

    /**
     * 将授权页面返回的结果交给SsoHandler处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            // Hands the authorization page's result to the SDK, which then reports to
            // WeiboAuthListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (Subscription subscription : this.subscriptions) {
            subscription.unsubscribe();
        }
        this.subscriptions.clear();
        if (thread != null)
            thread.interrupt();
    }
}
