/*
 * Login screen offering a one-tap login through the register call and logins with WeChat, QQ and
 * Weibo. Third-party results come back as EventBus events on the main thread, and each is sent to
 * its server login call with its own subscriber, which is given this activity. completeLogin and
 * handleLoginResponse are the package-visible handlers that save the returned token and user, post
 * OnLoginEvent and close the screen; the second first asks for confirmation through
 * ChangeAccountDialog when moneyFlag is set. Subscriptions, the WeChat manager and the EventBus
 * registration are torn down in onDestroy.
 */
package com.garveria.reader.personal;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.R;
import com.garveria.reader.ReaderApplication;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.eventbus.OnLoginEvent;
import com.garveria.reader.eventbus.OnThirdQQLoginSuccess;
import com.garveria.reader.eventbus.OnThirdWBLoginSuccess;
import com.garveria.reader.eventbus.OnThirdWXLoginSuccess;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.third.QQLoginActivity;
import com.garveria.reader.third.WBLoginActivity;
import com.garveria.reader.third.WeChatLoginManager;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页，处理登录逻辑
 */

public class LoginActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every request this screen starts, so onDestroy can cancel them.
     */
    private List<Subscription> subscriptions = new LinkedList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The handler is given this activity; onRefresh posts its delayed message to it.
     */
    private Handler mHandler = new LoginRefreshHandler(this);
    /**
     * Null until the first WeChat tap; released in onDestroy only if it was made.
     */
    WeChatLoginManager weChatLoginManager;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);

        // Must be registered before a provider screen reports back, or the success event is not
        // delivered here.
        EventBus.getDefault().register(this);
        findViewById(R.id.weixin_layout).setOnClickListener(this);
        findViewById(R.id.qq_layout).setOnClickListener(this);
        findViewById(R.id.weibo_layout).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initEvents() {
        TextView titleView = findViewById(R.id.common_title);
        titleView.setText("登录");

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.weixin_layout:
                startWeixinLogin();
                break;

            case R.id.qq_layout:
                // Started without a result request; the outcome returns as an
                // OnThirdQQLoginSuccess event.
                startActivity(new Intent(this, QQLoginActivity.class));
                break;

            case R.id.weibo_layout:
                startActivity(new Intent(this, WBLoginActivity.class));
                break;

            case R.id.login:
                // The login button needs no input; it calls the register endpoint directly.
                startTokenLogin();
                break;

            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests in flight so no subscriber calls completeLogin or handleLoginResponse
        // after the screen is gone.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        if (weChatLoginManager != null) {
            weChatLoginManager.release();
        }
        // Dropped last, after the manager is released, so no late provider event starts a new
        // request.
        EventBus.getDefault().unregister(this);
    }

    public void onRefresh() {
        // Sends message 0 after 2000 ms; LoginRefreshHandler decides what follows.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void startTokenLogin() {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // register takes no arguments; the result passes through RxResults.resultMapper on the
        // main thread, since flatMap comes after observeOn, and then to UserInfoLoginSubscriber.
        Subscription subscription = mApi.register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new UserInfoLoginSubscriber(this));

        subscriptions.add(subscription);
    }

    private void startWeixinLogin() {
        // Made once and reused on later taps.
        if (weChatLoginManager == null) {
            weChatLoginManager = new WeChatLoginManager(this);
        }
        weChatLoginManager.startLogin();
    }

    /**
     * Reads nToken at the top level and the user fields from nUser, hands the token to the
     * application, saves the user, then announces the login and closes.
     */
    void completeLogin(JSONObject object) {
        String token = object.getString("nToken");
        JSONObject nUser = object.getJSONObject("nUser");
        String userId = nUser.getString("userId");
        String name = nUser.getString("name");

        String nickName = nUser.getString("nickName");
        String logo = nUser.getString("logo");

        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.token = token;
        userInfo.name = name;
        userInfo.nickName = nickName;
        userInfo.logo = logo;

        ((ReaderApplication) ReaderApplication.getInstance()).updateToken(token);
        UserSettings userSettings = new UserSettings(LoginActivity.this);
        userSettings.saveUserInfo(userInfo);

        // Posted before finish, so screens subscribed to OnLoginEvent hear of the login while this
        // one closes.
        EventBus.getDefault().post(new OnLoginEvent());
        Toast.makeText(LoginActivity.this, "已登录成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * moneyFlag 为 true 时先弹窗确认，再完成登录
     */
    void handleLoginResponse(JSONObject object) {
        // When moneyFlag is set, the user must confirm in the dialog before anything is saved.
        boolean moneyFlag = object.getBoolean("moneyFlag");
        final String token = object.getString("nToken");
        JSONObject nUser = object.getJSONObject("nUser");

        final String userId = nUser.getString("userId");
        final String name = nUser.getString("name");

        final String nickName = nUser.getString("nickName");
        final String logo = nUser.getString("logo");

        // Built before the dialog so the confirm button can save it. LoginSuccessCallback gets the
        // token and the user info.
        final UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.token = token;
        userInfo.name = name;
        userInfo.nickName = nickName;
        userInfo.logo = logo;

        // When moneyFlag is true, login completes only after the dialog's confirm button.
        // Otherwise it completes at once with the same steps.
        if (moneyFlag) {
            final ChangeAccountDialog dialog = new ChangeAccountDialog(this);
            // LoginSuccessCallback gets this activity and the dialog as well, so the confirm path
            // can finish the same way.
            dialog.setListener(new LoginSuccessCallback(this, dialog, token, userInfo));

            dialog.show();
        } else {
            ((ReaderApplication) ReaderApplication.getInstance()).updateToken(token);
            UserSettings userSettings = new UserSettings(LoginActivity.this);
            userSettings.saveUserInfo(userInfo);

            EventBus.getDefault().post(new OnLoginEvent());
            Toast.makeText(LoginActivity.this, "已登录成功", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdWXLoginSuccess(OnThirdWXLoginSuccess event) {
        // Each handler runs on the main thread and only starts the matching request.
        loginWithWeixin(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdQQLoginSuccess(OnThirdQQLoginSuccess event) {
        loginWithQQ(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdWBLoginSuccess(OnThirdWBLoginSuccess event) {
        loginWithWeibo(event);
    }

    private void loginWithWeixin(OnThirdWXLoginSuccess event) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // Sends the WeChat json to loginByWx; ThirdPartyLoginSubscriber gets this activity.
        Subscription subscription = mApi.loginByWx(event.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new ThirdPartyLoginSubscriber(this));

        subscriptions.add(subscription);
    }

    private void loginWithQQ(OnThirdQQLoginSuccess event) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // QQ sends openId and json to loginByQQ; PasswordLoginSubscriber gets this activity.
        Subscription subscription = mApi.loginByQQ(event.openId, event.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new PasswordLoginSubscriber(this));

        subscriptions.add(subscription);
    }

    private void loginWithWeibo(OnThirdWBLoginSuccess event) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // Sends the Weibo json to loginByWeibo; SmsLoginSubscriber gets this activity.
        Subscription subscription = mApi.loginByWeibo(event.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new SmsLoginSubscriber(this));

        subscriptions.add(subscription);
    }

}
