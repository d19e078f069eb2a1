/*
 * Security center that shows which third-party accounts (WeChat, QQ, Weibo) are linked and lets
 * the user link one. On start it asks the server for sidebar info; tapping a row starts that
 * provider's login, through WeChatLoginManager or by opening QQLoginActivity or WBLoginActivity.
 * Each provider's success comes back as an EventBus event on the main thread and is sent to the
 * matching server call, whose subscriber is given this activity. handleLogin and
 * handleAccountSwitch are the package-visible handlers that save the returned token and user and
 * mark a row as linked. Every request Subscription is kept and cancelled in onDestroy, along with
 * the EventBus registration.
 */
package com.garveria.reader.personal;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.R;
import com.garveria.reader.ReaderApplication;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.domain.UserInfo;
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
 * 账号安全中心
 */

public class AccountActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Status labels per provider; updateWeixinState and showBindState set their text and color.
     */
    TextView weixinState;
    TextView qqState;
    TextView weiboState;

    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The handler is given this activity; onRefresh posts its delayed message to it.
     */
    private Handler mHandler = new AccountRefreshHandler(this);

    /**
     * Holds every Subscription this screen starts, so onDestroy can cancel requests still running
     * and keep their subscribers from reaching a destroyed activity.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    /**
     * Null until the first WeChat tap; released in onDestroy only if it was made.
     */
    WeChatLoginManager weChatLoginManager;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account);

        // Registered here and unregistered in onDestroy; a provider's success event posted while
        // unregistered is not delivered to this screen.
        EventBus.getDefault().register(this);

        findViewById(R.id.weixin_layout).setOnClickListener(this);
        findViewById(R.id.qq_layout).setOnClickListener(this);
        findViewById(R.id.weibo_layout).setOnClickListener(this);
        weixinState = findViewById(R.id.weixin_state);
        qqState = findViewById(R.id.qq_state);
        weiboState = findViewById(R.id.weibo_state);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initEvents() {
        TextView titleView = findViewById(R.id.common_title);
        titleView.setText("安全中心");

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The link states are loaded once, when the screen opens.
        loadBindings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.weixin_layout:
                startWeixinLogin();
                break;

            case R.id.qq_layout:
                // Plain startActivity, not for result: the QQ and Weibo outcomes return as
                // EventBus events, not through onActivityResult.
                startActivity(new Intent(this, QQLoginActivity.class));
                break;

            case R.id.weibo_layout:
                startActivity(new Intent(this, WBLoginActivity.class));
                break;

            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weChatLoginManager != null) {
            weChatLoginManager.release();
        }
        // Unsubscribing cancels requests in flight so their subscribers no longer call back into
        // this activity.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        // Dropped after the subscriptions, so no provider event starts a new request once cleanup
        // has run.
        EventBus.getDefault().unregister(this);
    }

    public void onRefresh() {
        // Sends message 0 after 2000 ms; what then happens to the refresh indicator is up to
        // AccountRefreshHandler.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void loadBindings() {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // The request runs on an io thread; because flatMap comes after observeOn,
        // RxResults.resultMapper runs on the main thread, and its output goes to
        // AccountSidebarSubscriber.
        Subscription subscription = mApi.getSidebarInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new AccountSidebarSubscriber(this));

        // Kept so onDestroy can cancel it.
        subscriptions.add(subscription);
    }

    private void startWeixinLogin() {
        // Made once and reused on later taps, so the screen holds at most one manager.
        if (weChatLoginManager == null) {
            weChatLoginManager = new WeChatLoginManager(this);
        }
        weChatLoginManager.startLogin();
    }

    /**
     * Linked shows "已关联" in black; not linked shows "去关联" in red.
     */
    void updateWeixinState(boolean isBinded) {
        if (isBinded) {
            weixinState.setText("已关联");
            weixinState.setTextColor(getResources().getColor(R.color.black));
        } else {
            weixinState.setText("去关联");
            weixinState.setTextColor(getResources().getColor(R.color.red_e33309));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdWXLoginSuccess(OnThirdWXLoginSuccess event) {
        Log.d("xiaoming", "xiaoming ===" + Thread.currentThread().getName());
        // The handler runs on the main thread, so the request can be started and stored directly.
        bindWeixin(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdQQLoginSuccess(OnThirdQQLoginSuccess event) {
        bindQQ(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdWBLoginSuccess(OnThirdWBLoginSuccess event) {

        bindWeibo(event);
    }

    private void bindWeixin(OnThirdWXLoginSuccess event) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // Sends the WeChat result's json to loginByWx on the same io-to-main pipeline as
        // loadBindings; WeixinBindSubscriber gets this activity.
        Subscription subscription = mApi.loginByWx(event.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new WeixinBindSubscriber(this));

        subscriptions.add(subscription);
    }

    /** QQ's bind state, shown as updateWeixinState shows WeChat's. */
    void updateQQState(boolean isBinded) {
        showBindState(qqState, isBinded);
    }

    /** Weibo's bind state, shown as updateWeixinState shows WeChat's. */
    void updateWeiboState(boolean isBinded) {
        showBindState(weiboState, isBinded);
    }

    /**
     * Same texts and colors as updateWeixinState, so all three rows show a link in the same way.
     */
    private void showBindState(TextView stateView, boolean isBinded) {
        stateView.setText(isBinded ? "已关联" : "去关联");
        stateView.setTextColor(getResources().getColor(isBinded ? R.color.black : R.color.red_e33309));
    }

    /**
     * Reads nToken from the top level and the user fields from the nested nUser object, then hands
     * the token to the application, saves the user, shows a toast and marks one row. For example,
     * bindType 2 leaves both tests false and marks WeChat.
     */
    final void handleLogin(int bindType, JSONObject object) {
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
        UserSettings userSettings = new UserSettings(AccountActivity.this);
        userSettings.saveUserInfo(userInfo);

        ToastUtil.show("登录成功");

        // bindType 0 comes from QQ and 1 from Weibo, as in AccountSwitchCallback. Any other value
        // marks WeChat as bound.
        if (bindType == 0) {
            updateQQState(true);
        } else if (bindType == 1) {
            updateWeiboState(true);
        } else {
            updateWeixinState(true);
        }
    }

    /**
     * moneyFlag 为 true 时先弹窗确认，再切换账号
     */
    final void handleAccountSwitch(final int bindType, JSONObject json) {

        // moneyFlag decides between the confirm dialog and switching at once.
        boolean moneyFlag = json.getBoolean("moneyFlag");
        final String token = json.getString("nToken");
        JSONObject nUser = json.getJSONObject("nUser");
        final String userId = nUser.getString("userId");
        final String name = nUser.getString("name");
        final String nickName = nUser.getString("nickName");
        final String logo = nUser.getString("logo");

        // Built before the dialog so the confirm button can save it. AccountSwitchCallback gets
        // the token and the user info.
        final UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.token = token;
        userInfo.name = name;
        userInfo.nickName = nickName;
        userInfo.logo = logo;

        // When moneyFlag is true, nothing is saved until the user presses the confirm button.
        // Otherwise the same steps run at once.
        if (moneyFlag) {
            final ChangeAccountDialog dialog = new ChangeAccountDialog(this);
            // AccountSwitchCallback gets this activity, the dialog, the token, the user info and
            // bindType, which are everything the confirm path needs.
            dialog.setListener(new AccountSwitchCallback(this, dialog, token, userInfo, bindType));

            dialog.show();
        } else {
            ((ReaderApplication) ReaderApplication.getInstance()).updateToken(token);
            UserSettings userSettings = new UserSettings(AccountActivity.this);
            userSettings.saveUserInfo(userInfo);
            ToastUtil.show("切换成功");

            if (bindType == 0) {
                updateQQState(true);
            } else if (bindType == 1) {
                updateWeiboState(true);
            } else {
                updateWeixinState(true);
            }
        }
    }

    private void bindQQ(OnThirdQQLoginSuccess event) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // QQ sends the openId as well as the json; QqBindSubscriber gets this activity.
        Subscription subscription = mApi.loginByQQ(event.openId, event.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new QqBindSubscriber(this));

        subscriptions.add(subscription);
    }

    private void bindWeibo(OnThirdWBLoginSuccess event) {
        Retrofit retrofit = RetrofitClient.getInstance().getRetrofit();
        ReaderApi mApi = retrofit.create(ReaderApi.class);
        // Same pipeline; WeiboBindSubscriber gets this activity.
        Subscription subscription = mApi.loginByWeibo(event.json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new WeiboBindSubscriber(this));

        subscriptions.add(subscription);
    }

}
