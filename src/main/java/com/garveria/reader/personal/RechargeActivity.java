/*
 * Recharge screen that shows the account name and balance, lists recharge tiers in a grid and lets
 * the user pick WeChat or Alipay. On submit it requests an order for the chosen tier from the
 * matching endpoint. Every network call runs on the io scheduler, is observed on the main thread
 * and is kept in subscriptions until onDestroy unsubscribes it. Alipay outcomes arrive through
 * onMessage and WeChat outcomes through EventBus events, and pull-to-refresh and the error
 * layout's retry both reload the balance and the tier list.
 */
package com.garveria.reader.personal;

import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.domain.RechargeMoneyDomain;
import com.garveria.reader.domain.WXPayInfo;
import com.garveria.reader.eventbus.OnAliPayRechargeFail;
import com.garveria.reader.eventbus.OnAliPayRechargeSuccess;
import com.garveria.reader.eventbus.OnWXRechargeFail;
import com.garveria.reader.eventbus.OnWXRechargeSuccess;
import com.garveria.reader.helper.NetworkUtil;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RechargeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private IWXAPI wxApi;
    /**
     * Holds the chosen tier's rechargeItemId, or -1 while no tier is chosen; submitRecharge
     * refuses to request an order while it is -1.
     */
    public int selectedItemId = -1;
    /**
     * 1 means WeChat and 2 means Alipay; submitRecharge sends nothing for any other value.
     */
    public int payType = 1;
    private RelativeLayout weixinLayout;
    /**
     * Every request subscription is added here and released only in onDestroy, so the list grows
     * with each refresh or submit.
     */
    private List<Subscription> subscriptions;

    TextView moneyText;


    private GridView valueGrid;
    RechargeGridAdapter adapter;
    /**
     * The grid adapter is given this same list instance, so tiers are changed in place and then
     * shown through notifyDataSetChanged.
     */
    List<RechargeMoneyDomain> rechargeMoneyList;

    private View errorLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the bNeedClosePage extra in initData. When it is true, a successful payment closes
     * the screen instead of reloading the balance.
     */
    private boolean needClosePage;

    public RechargeActivity() {
        subscriptions = new LinkedList<>();
        rechargeMoneyList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_recharge);
        // The same app id string is used here, in registerApp and in PayReq.appId; keep all three
        // identical.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // This registration is undone in onDestroy, and without it the @Subscribe WeChat result
        // methods would never be called.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.accout)).setText(new UserSettings(this).getUserInfo().name);
        moneyText = findViewById(R.id.money);
        weixinLayout = findViewById(R.id.weixin_layout);
        weixinLayout.setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        valueGrid = findViewById(R.id.recharge_value_grid);

        adapter = new RechargeGridAdapter(this, rechargeMoneyList);
        valueGrid.setAdapter(adapter);
        valueGrid.setOnItemClickListener(new RechargeItemClickListener(this));
        // This call must come after weixinLayout is assigned, because it sets that view's
        // background; it makes WeChat the default payment.
        selectWeixinPay();

        errorLayout = findViewById(R.id.error_layout);
        findViewById(R.id.error_network_setting_btn).setOnClickListener(this);
        findViewById(R.id.error_retry_btn).setOnClickListener(this);

        if (!NetworkUtil.isNetworkAvailable()) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // Alipay payment result
            case 1: {
                // msg.obj must be the Alipay result map, and a missing resultStatus would throw at
                // equals.
                Map<String, String> payResult = (Map<String, String>) msg.obj;

                String resultStatus = payResult.get("resultStatus");
                // Only the exact status string 9000 counts as paid; any other status posts
                // OnAliPayRechargeFail and toasts a failure.
                if (resultStatus.equals("9000")) {
                    ToastUtil.show("充值成功");
                    EventBus.getDefault().post(new OnAliPayRechargeSuccess());
                    if (needClosePage) {
                        finish();
                    } else {
                        loadBalance();
                    }
                } else {
                    EventBus.getDefault().post(new OnAliPayRechargeFail());
                    String memo = payResult.get("memo");
                    ToastUtil.show("充值失败");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void initEvents() {
        ((TextView) (findViewById(R.id.common_title))).setText("充值");
        findViewById(R.id.common_back).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The extra defaults to false, so without it the screen stays open after a successful
        // payment.
        needClosePage = getIntent().getBooleanExtra("bNeedClosePage", false);
        loadBalance();
        loadRechargeItems();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.weixin_layout:
                selectWeixinPay();
                break;
            case R.id.alipay_layout:
                // Selecting Alipay gives it the green stroke and gives WeChat the gray one, which
                // mirrors selectWeixinPay.
                payType = 2;
                weixinLayout.setBackgroundResource(R.drawable.bg_rect_white_with_gray_d9d9d9_stroke);
                v.setBackgroundResource(R.drawable.bg_rect_white_with_green_00c800_stroke);
                break;
            case R.id.next:
                submitRecharge();
                break;
            case R.id.error_network_setting_btn:
                openNetworkSettings();
                break;
            case R.id.error_retry_btn:
                retryLoad();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending replies from reaching subscribers that keep a reference to
        // this destroyed activity.
        for (Subscription item : subscriptions) {
            item.unsubscribe();
        }
        subscriptions.clear();
        EventBus.getDefault().unregister(this);
    }

    private void loadBalance() {
        // flatMap comes after observeOn, so RxResults.resultMapper runs on the main thread;
        // RechargeBalanceSubscriber writes the result into moneyText.
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).getSidebarInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new RechargeBalanceSubscriber(this));
        subscriptions.add(subscription);
    }

    private void loadRechargeItems() {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).getPayItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new RechargeItemsSubscriber(this));
        subscriptions.add(subscription);
    }

    private void selectWeixinPay() {
        payType = 1;
        weixinLayout.setBackgroundResource(R.drawable.bg_rect_white_with_green_00c800_stroke);
        findViewById(R.id.alipay_layout).setBackgroundResource(R.drawable.bg_rect_white_with_gray_d9d9d9_stroke);
    }

    private void submitRecharge() {
        if (selectedItemId == -1) {
            ToastUtil.show("请选择一个充值档位");
            return;
        }
        // payType picks the endpoint: 1 calls getWeixinOrder and hands the reply to
        // WxPayInfoSubscriber, 2 calls getAlipayOrder and hands it to AliPayInfoSubscriber, and
        // both pass the selected tier id.
        if (payType == 1) {
            showLoading();
            Subscription wxPayInfoSubscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).getWeixinOrder(selectedItemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RxResults.resultMapper)
                    .subscribe(new WxPayInfoSubscriber(this));
            subscriptions.add(wxPayInfoSubscription);
        } else if (payType == 2) {
            showLoading();
            Subscription alipayInfoSubscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).getAlipayOrder(selectedItemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RxResults.resultMapper)
                    .subscribe(new AliPayInfoSubscriber(this));
            subscriptions.add(alipayInfoSubscription);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the
     * toast and finish run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeSuccess(OnWXRechargeSuccess onWXRechargeSuccess) {
        ToastUtil.show("充值成功");
        if (needClosePage) {
            finish();
        } else {
            loadBalance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeFail(OnWXRechargeFail event) {
        ToastUtil.show("充值失败");
    }

    /**
     * AliPayRunnable runs on a new thread, not on the UI thread.
     */
    final void payWithAlipay(String orderInfo) {
        Runnable payRunnable = new AliPayRunnable(this, orderInfo);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    void sendWxPayRequest(WXPayInfo wxPayInfo) {
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        // The partner, prepay, nonce, timestamp and sign values are copied unchanged from the
        // server's WXPayInfo; only appId and the fixed Sign=WXPay package are set locally.
        request.partnerId = wxPayInfo.partnerid;
        request.prepayId = wxPayInfo.prepayid;
        request.nonceStr = wxPayInfo.noncestr;
        request.timeStamp = wxPayInfo.timestamp;
        request.packageValue = "Sign=WXPay";
        request.sign = wxPayInfo.sign;
        wxApi.sendReq(request);
    }

    private void openNetworkSettings() {
        // ACTION_SETTINGS opens the system's top-level settings screen rather than a
        // network-specific page.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    private void retryLoad() {
        // With no network the error layout stays visible and only a toast appears.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show("无网络，请检查网络状态");
            return;
        }
        errorLayout.setVisibility(View.GONE);
        // The spinner is turned on by hand because calling onRefresh directly, unlike a swipe,
        // does not show it.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Reached both from a swipe gesture and from retryLoad, and each call adds two more
        // subscriptions.
        loadBalance();
        loadRechargeItems();
    }
}
