/*
 * Bottom-anchored dialog that sells a run of chapters as one of up to four bundles (10, 50, 100 or
 * all remaining), starting from the current chapter. showForChapter stores the chapter, requests
 * bundle prices through loadBatchBuyInfo, installs BatchBuyDismissListener and shows the dialog.
 * When the prices arrive, BatchBuyInfoSubscriber fills batchBuyInfo, items and adapter and calls
 * one select method, which sets the price labels, canBuy and selectedIndex. The buy button then
 * either calls purchaseBatch or registers on EventBus and opens recharge, where a success event
 * retries with purchaseBatch(true). announceDismiss is shared with the dismiss listener and
 * BatchBuySubscriber so that one dismiss can pass without posting OnBuyDialogDismiss.
 */
package com.garveria.reader.reader.core;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.dialog.BaseDialog;
import com.garveria.reader.base.util.ScreenUtil;
import com.garveria.reader.domain.BatchBuyInfo;
import com.garveria.reader.domain.ItemBatchBuyInfo;
import com.garveria.reader.eventbus.OnAliPayRechargeFail;
import com.garveria.reader.eventbus.OnAliPayRechargeSuccess;
import com.garveria.reader.eventbus.OnBatchBuyBackToBuyDialog;
import com.garveria.reader.eventbus.OnWXRechargeFail;
import com.garveria.reader.eventbus.OnWXRechargeSuccess;
import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;
import com.garveria.reader.reader.bean.ChapterContentResult;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BatchBuyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These views and state fields are package-private because BatchBuyInfoSubscriber,
     * BatchItemClickListener and BatchBuySubscriber read and write them directly.
     */
    GridView gridView;
    TextView chapterTitleView;
    TextView originPriceView;
    TextView priceView;
    //当前余额
    TextView moneyView;
    Button buyButton;
    /**
     * Set in createContentView and used for color lookups and for launching the recharge screen.
     */
    Context context;
    /**
     * Set by showForChapter; loadBatchBuyInfo and purchaseBatch dereference it, so they must not
     * run before that call.
     */
    ChapterContentResult chapterContent;
    /**
     * Stays null until the price request delivers; the select methods and the buy click return
     * early while it is null, so taps before loading do nothing.
     */
    BatchBuyInfo batchBuyInfo;
    /**
     * Holds only bundles with a nonzero price, so a grid position can differ from the bundle index
     * kept in each item.
     */
    List<ItemBatchBuyInfo> items;
    BatchBuyAdapter adapter;
    //true->余额充足，点击直接购买；false->余额不足，点击去充值
    private boolean canBuy;
    //订阅集合
    private List<Subscription> subscriptions = new LinkedList<Subscription>();
    //- 为false时跳过一次dismiss事件
    boolean announceDismiss = true;

    /**
     * Bundle chosen: 0, 1, 2 and 3 stand for the 10, 50, 100 and all bundles; purchaseBatch turns
     * it into the request type.
     */
    private int selectedIndex = 0;

    public BatchBuyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Requests the chapter again through addToShelf after a successful purchase;
     * BatchChapterContentSubscriber handles the answer on the main thread.
     */
    void loadChapterContent(String chapterId) {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit()
                .create(ReaderApi.class)
                .addToShelf(ReaderSession.getInstance().getBookId(), chapterId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new BatchChapterContentSubscriber(this));
        subscriptions.add(subscription);
    }


    /**
     * 批量购买
     */
    private void purchaseBatch(boolean fromRecharge) {
        // Maps selectedIndex to the type sent to the server: index 1 sends 50, and index 3 (the
        // whole rest of the book) falls through to -1.
        int purchaseType;
        if (selectedIndex == 0) {
            purchaseType = 10;
        } else if (selectedIndex == 1) {
            purchaseType = 50;
        } else if (selectedIndex == 2) {
            purchaseType = 100;
        } else {
            purchaseType = -1;
        }

        // fromRecharge is passed on so that a purchase failing right after a recharge reloads the
        // prices and balance shown.
        Subscription subscription = RetrofitClient.getInstance().getRetrofit()
                .create(ReaderApi.class)
                .buyBatchChapter(ReaderSession.getInstance().getBookId(), chapterContent.getChapter().getChapterId(), purchaseType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new BatchBuySubscriber(this, fromRecharge));
        subscriptions.add(subscription);
    }


    /**
     * Shows the 10-chapter bundle: with yh10 empty the full price10 applies, otherwise yhPrice10
     * is charged and price10 is shown struck through. The charged price is compared with the
     * balance; for example price 120 and money 100 give a red "余额不足" note, canBuy false and a
     * recharge button, while price equal to money still counts as affordable.
     */
    final void selectBundle10() {
        if (batchBuyInfo == null) return;
        int price;
        if (TextUtils.isEmpty(batchBuyInfo.yh10)) {
            price = batchBuyInfo.price10;
            originPriceView.setVisibility(View.GONE);
            priceView.setText(batchBuyInfo.price10 + "钻");
        } else {
            price = batchBuyInfo.yhPrice10;
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(batchBuyInfo.price10 + "钻");
            // setFlags replaces the paint's whole flag set with strike-through only.
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setText(batchBuyInfo.yhPrice10 + "钻");
        }
        if (price > batchBuyInfo.money) {
            moneyView.setText(batchBuyInfo.money + "钻（余额不足）");
            canBuy = false;
            moneyView.setTextColor(context.getResources().getColor(R.color.red_e33309));
            buyButton.setText("充值并购买");
        } else {
            moneyView.setText(batchBuyInfo.money + "钻");
            moneyView.setTextColor(context.getResources().getColor(R.color.gray_333333));
            canBuy = true;
            buyButton.setText("确认购买");
        }
        // Written last; purchaseBatch reads it to pick the bundle type.
        selectedIndex = 0;
    }

    /**
     * Same steps as selectBundle10 for the 50-chapter fields, recording index 1.
     */
    final void selectBundle50() {
        if (batchBuyInfo == null) return;
        int price;
        if (TextUtils.isEmpty(batchBuyInfo.yh50)) {
            price = batchBuyInfo.price50;
            originPriceView.setVisibility(View.GONE);
            priceView.setText(batchBuyInfo.price50 + "钻");
        } else {
            price = batchBuyInfo.yhPrice50;
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(batchBuyInfo.price50 + "钻");
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setText(batchBuyInfo.yhPrice50 + "钻");
        }
        if (price > batchBuyInfo.money) {
            moneyView.setText(batchBuyInfo.money + "钻（余额不足）");
            moneyView.setTextColor(context.getResources().getColor(R.color.red_e33309));
            canBuy = false;
            buyButton.setText("充值并购买");
        } else {
            moneyView.setText(batchBuyInfo.money + "钻");
            moneyView.setTextColor(context.getResources().getColor(R.color.gray_333333));
            canBuy = true;
            buyButton.setText("确认购买");
        }
        selectedIndex = 1;
    }

    /**
     * Same steps for the 100-chapter fields, recording index 2.
     */
    final void selectBundle100() {
        if (batchBuyInfo == null) return;
        int price;
        if (TextUtils.isEmpty(batchBuyInfo.yh100)) {
            price = batchBuyInfo.price100;
            originPriceView.setVisibility(View.GONE);
            priceView.setText(batchBuyInfo.price100 + "钻");
        } else {
            price = batchBuyInfo.yhPrice100;
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(batchBuyInfo.price100 + "钻");
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setText(batchBuyInfo.yhPrice100 + "钻");
        }
        if (price > batchBuyInfo.money) {
            moneyView.setText(batchBuyInfo.money + "钻（余额不足）");
            moneyView.setTextColor(context.getResources().getColor(R.color.red_e33309));
            canBuy = false;
            buyButton.setText("充值并购买");
        } else {
            moneyView.setText(batchBuyInfo.money + "钻");
            moneyView.setTextColor(context.getResources().getColor(R.color.gray_333333));
            canBuy = true;
            buyButton.setText("确认购买");
        }
        selectedIndex = 2;
    }

    /**
     * Same steps for the whole-remainder fields, recording index 3.
     */
    final void selectBundleAll() {
        if (batchBuyInfo == null) return;
        int price;
        if (TextUtils.isEmpty(batchBuyInfo.yhAll)) {
            price = batchBuyInfo.priceAll;
            originPriceView.setVisibility(View.GONE);
            priceView.setText(batchBuyInfo.priceAll + "钻");
        } else {
            price = batchBuyInfo.yhPriceAll;
            originPriceView.setVisibility(View.VISIBLE);
            originPriceView.setText(batchBuyInfo.priceAll + "钻");
            originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setText(batchBuyInfo.yhPriceAll + "钻");
        }
        if (price > batchBuyInfo.money) {
            moneyView.setText(batchBuyInfo.money + "钻（余额不足）");
            moneyView.setTextColor(context.getResources().getColor(R.color.red_e33309));
            canBuy = false;
            buyButton.setText("充值并购买");
        } else {
            moneyView.setText(batchBuyInfo.money + "钻");
            moneyView.setTextColor(context.getResources().getColor(R.color.gray_333333));
            canBuy = true;
            buyButton.setText("确认购买");
        }
        selectedIndex = 3;
    }

    /**
     * Fetches bundle prices and balance for the current book and chapter; BatchBuyInfoSubscriber
     * rebuilds items and the grid from them. Also called again after a failed purchase that
     * followed a recharge.
     */
    final void loadBatchBuyInfo() {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit()
                .create(ReaderApi.class)
                .toBuyBatchChapter(ReaderSession.getInstance().getBookId(),
                        chapterContent.getChapter().getChapterId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new BatchBuyInfoSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth();
    }

    @Override
    protected View createContentView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_reader_batch_buy, null);
        gridView = view.findViewById(R.id.gridView);
        chapterTitleView = view.findViewById(R.id.chapter_title_tv);
        originPriceView = view.findViewById(R.id.origin_price_tv);
        priceView = view.findViewById(R.id.price_tv);
        moneyView = view.findViewById(R.id.money_tv);
        buyButton = view.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        view.findViewById(R.id.common_back).setOnClickListener(this);
        return view;
    }

    /**
     * chapterContent must be stored before loadBatchBuyInfo reads it. The request is asynchronous,
     * so the dialog appears before prices arrive and stays inert until then.
     */
    public void showForChapter(ChapterContentResult chapterContent) {
        this.chapterContent = chapterContent;
        loadBatchBuyInfo();
        setOnDismissListener(new BatchBuyDismissListener(this));
        super.show();
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.style_bottom_dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                // Ignores taps until the price information has loaded.
                if (batchBuyInfo == null) return;
                if (canBuy) {
                    purchaseBatch(false);
                } else {
                    // 去充值
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    // The recharge outcome comes back through the four event handlers below.
                    ActivityLauncher.startRecharge(context, true);
                }
                break;
            case R.id.common_back:
                // Cleared so the dismiss listener skips OnBuyDialogDismiss;
                // OnBatchBuyBackToBuyDialog is posted instead.
                announceDismiss = false;
                EventBus.getDefault().post(new OnBatchBuyBackToBuyDialog());
                dismiss();
                break;
        }
    }

    /**
     * 页面订阅
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayRechargeFail(OnAliPayRechargeFail event) {
        // Each recharge handler unregisters first, so one recharge leads to at most one purchase;
        // the success handlers retry with fromRecharge true.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayRechargeSuccess(OnAliPayRechargeSuccess event) {
        EventBus.getDefault().unregister(this);
        purchaseBatch(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeFail(OnWXRechargeFail event) {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeSuccess(OnWXRechargeSuccess event) {
        EventBus.getDefault().unregister(this);
        purchaseBatch(true);
    }

}
