/*
 * Bottom dialog for buying the current single chapter. showForChapter fills in the title, prices
 * and balance, chooses the buy or recharge text through canAfford, installs BuyDismissListener and
 * shows the dialog. The buy button calls buyChapter or registers on EventBus and opens recharge,
 * where success events call buyChapter. The batch link opens BatchBuyDialog for the same chapter
 * and dismisses this dialog silently. show() is overridden empty, so showForChapter is the only
 * path that displays it.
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
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterContentResult;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyDialog extends BaseDialog implements View.OnClickListener {

    private TextView priceUnitView;
    private TextView priceView;
    //当前余额
    private TextView moneyView;
    private TextView moneyUnitView;
    private TextView chapterTitleView;
    private Button buyButton;
    private Context context;
    /**
     * Set by showForChapter; canAfford and buyChapter dereference it.
     */
    private ChapterContentResult chapterContent;
    private List<Subscription> subscriptions = new LinkedList<Subscription>();
    //- 为false时跳过一次dismiss事件
    boolean announceDismiss = true;

    public BuyDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Re-requests the chapter after a successful purchase; ChapterContentSubscriber handles the
     * answer.
     */
    void loadChapterContent(String chapterId) {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit()
                .create(ReaderApi.class)
                .addToShelf(ReaderSession.getInstance().getBookId(), chapterId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new ChapterContentSubscriber(this));
        subscriptions.add(subscription);
    }

    /**
     * Strictly less than: a price of 50 with money 50 counts as unaffordable and leads to
     * recharge, unlike the batch dialog, where equal is enough.
     */
    private boolean canAfford() {
        return chapterContent.getPrice() < chapterContent.getMoney();
    }

    private void buyChapter() {
        // The id is captured now and handed to BuySubscriber, so the answer is applied to the
        // chapter that was actually bought.
        String chapterId = chapterContent.getChapter().getChapterId();
        Subscription subscription = RetrofitClient.getInstance().getRetrofit()
                .create(ReaderApi.class)
                .buyChapter(ReaderSession.getInstance().getBookId(), chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new BuySubscriber(this, chapterId));
        subscriptions.add(subscription);
    }


    @Override
    protected int getDialogWidth() {
        return ScreenUtil.getScreenWidth();
    }

    @Override
    protected View createContentView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_reader_buy, null);
        priceUnitView = view.findViewById(R.id.price_unit);
        priceView = view.findViewById(R.id.price);
        moneyView = view.findViewById(R.id.money);
        moneyUnitView = view.findViewById(R.id.money_unit);
        chapterTitleView = view.findViewById(R.id.chapter_title_tv);
        buyButton = view.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        view.findViewById(R.id.batch_buy).setOnClickListener(this);
        return view;
    }

    /**
     * Empty, so plain show() calls display nothing; showForChapter uses super.show().
     */
    @Override
    public void show() {

    }

    /**
     * Relies on the views from createContentView already being set.
     */
    public void showForChapter(ChapterContentResult chapterContent) {
        this.chapterContent = chapterContent;
        Chapter chapter = chapterContent.getChapter();
        chapterTitleView.setText(chapter.getTitle());
        // Concatenating with "" makes a String; setText with a bare int would be taken as a
        // resource id.
        priceUnitView.setText("" + chapterContent.getUnitPrice());
        priceView.setText("" + chapter.getPrice());
        // When unaffordable, the note already contains the unit, so the separate unit view is
        // hidden.
        if (!canAfford()) {
            moneyView.setText(chapterContent.getMoney() + "钻（余额不足）");
            moneyView.setTextColor(context.getResources().getColor(R.color.red_e33309));
            moneyUnitView.setVisibility(View.GONE);
            buyButton.setText("充值并购买(自动购下章)");
        } else {
            moneyView.setText("" + chapterContent.getMoney());
            moneyView.setTextColor(context.getResources().getColor(R.color.blue_0c9ef2));
            moneyUnitView.setVisibility(View.VISIBLE);
            buyButton.setText("确认购买(自动购下章)");
        }
        setOnDismissListener(new BuyDismissListener(this));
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
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                if (canAfford()) {
                    buyChapter();
                } else {
                    // 去充值
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this);
                    }
                    ActivityLauncher.startRecharge(context, true);
                }
                break;
            case R.id.batch_buy:
                // Cleared so this dismiss posts no OnBuyDialogDismiss while the batch dialog takes
                // over; the batch dialog is shown before this one is dismissed.
                announceDismiss = false;
                new BatchBuyDialog(getContext()).showForChapter(chapterContent);
                dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayRechargeFail(OnAliPayRechargeFail event) {
        // Each recharge handler unregisters first, so one recharge triggers at most one
        // buyChapter.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayRechargeSuccess(OnAliPayRechargeSuccess event) {
        EventBus.getDefault().unregister(this);
        buyChapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeFail(OnWXRechargeFail event) {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXRechargeSuccess(OnWXRechargeSuccess event) {
        EventBus.getDefault().unregister(this);
        buyChapter();
    }
}
