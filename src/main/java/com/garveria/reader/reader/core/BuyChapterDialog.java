/*
 * Shows a bottom sheet with the price of paid content and the user's balance, and carries out the
 * purchase. With enough balance, confirming buys the whole book at once. Otherwise the dialog
 * registers itself on the EventBus, opens the recharge screen and buys as soon as a recharge
 * success event arrives, unregistering on either outcome. Purchase results go to BuyAllCallback,
 * which reloads content through loadChapterContent. showWithContent needs the views bound in
 * createContentView, and it sets contentResult, which the click path reads.
 */
package com.garveria.reader.reader.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garveria.reader.R;
import com.garveria.reader.base.dialog.BaseDialog;
import com.garveria.reader.base.util.ScreenUtil;
import com.garveria.reader.eventbus.OnAliPayRechargeFail;
import com.garveria.reader.eventbus.OnAliPayRechargeSuccess;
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

/**
 * 当章节付费时，弹出此对话框
 */
public class BuyChapterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Bound in createContentView and null before it runs.
     */
    TextView priceText;
    TextView moneyText;
    TextView moneyUnitText;
    Button buyButton;

    Context context;
    // 当前要付费的章节内容，来自服务器
    ChapterContentResult contentResult;
    /**
     * Keeps the Subscription of every request this dialog starts.
     */
    private List<Subscription> subscriptions = new LinkedList<>();

    public BuyChapterDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Called by BuyAllCallback after a successful purchase. It requests the chapter for the
     * session's book and passes the result to BuyChapterCallback.
     */
    void loadChapterContent(String chapterId) {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class)
                .addToShelf(ReaderSession.getInstance().getBookId(), chapterId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new BuyChapterCallback(this));
        subscriptions.add(subscription);
    }

    /**
     * The comparison is strict, so a price of 30 with a balance of 30 counts as not enough and
     * takes the recharge path.
     */
    private boolean hasEnoughBalance() {
        return contentResult.getPrice() < contentResult.getMoney();
    }

    // 书籍整本购买
    private void buyAllChapters() {
        // The request runs on the io scheduler, and its result is delivered on the main thread to
        // BuyAllCallback.
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class)
                .buyBook(ReaderSession.getInstance().getBookId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new BuyAllCallback(this));
        subscriptions.add(subscription);
    }

    /**
     * When true, the dismiss listener posts OnBuyDialogDismiss. BuyAllCallback clears it on
     * success, and the listener sets it back.
     */
    boolean announceDismiss = true;

    @Override
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth();
    }

    @Override
    protected View createContentView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_reader_all_buy, null);
        this.priceText = view.findViewById(R.id.price);
        this.moneyText = view.findViewById(R.id.money);
        this.moneyUnitText = view.findViewById(R.id.money_unit);
        this.buyButton = view.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        return view;
    }

    /**
     * Both branches fill the same views, so the dialog can be shown again with new content. A
     * fresh dismiss listener is attached on every show.
     */
    public void showWithContent(ChapterContentResult contentResult) {
        this.contentResult = contentResult;
        priceText.setText(contentResult.getPrice() + "");
        if (hasEnoughBalance()) {
            moneyText.setText(contentResult.getMoney() + "");
            moneyText.setTextColor(context.getResources().getColor(R.color.blue_0c9ef2));
            moneyUnitText.setVisibility(View.VISIBLE);
            buyButton.setText("确认购买");
        } else {
            moneyText.setText(contentResult.getMoney() + "钻（余额不足）");
            moneyText.setTextColor(context.getResources().getColor(R.color.red_e33309));
            moneyUnitText.setVisibility(View.GONE);
            buyButton.setText("充值并购买");
        }

        setOnDismissListener(new BuyDialogDismissListener(this));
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayRechargeFail(OnAliPayRechargeFail event) {
        // A failed recharge only stops listening, and the dialog stays on screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayRechargeSuccess(OnAliPayRechargeSuccess event) {
        // Unregistering before buying means a repeated success event cannot start a second
        // purchase.
        EventBus.getDefault().unregister(this);
        buyAllChapters();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                if (hasEnoughBalance()) {
                    buyAllChapters();
                } else {
                    // EventBus throws when a subscriber registers twice, so without this check a
                    // second tap during recharge would fail.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    ActivityLauncher.startRecharge(context, true);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeFail(OnWXRechargeFail event) {
        // Handled the same way as the other channel's failure event.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeSuccess(OnWXRechargeSuccess event) {
        EventBus.getDefault().unregister(this);
        buyAllChapters();
    }
}
