/*
 * Offer screen for the new-user VIP gift: it shows the number of free days passed in the "days"
 * extra, claims them with receiveNewUserVip when submit is tapped, and closes on a tap on the root
 * view. ReceiveGiftSubscriber handles the reply, and onDestroy cancels its subscription.
 */
package com.garveria.reader;

import android.view.View;
import android.widget.TextView;

import com.garveria.reader.base.activity.BaseActivity;
import com.garveria.reader.network.ReaderApi;
import com.garveria.reader.network.RetrofitClient;
import com.garveria.reader.network.RxResults;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewUserVipActivity extends BaseActivity {

private List<Subscription> subscriptions = new LinkedList<>();

    int days;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_new_user_vip);
        // A missing extra gives 0, which is then shown and sent as the day count.
        days = getIntent().getIntExtra("days", 0);
        ((TextView) findViewById(R.id.desc)).setText("全站图书免费读 （" + days + "天）");
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    protected boolean useSlideTransition() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root: {
                // finish() here sets no result, so a caller that started this screen for a result
                // receives RESULT_CANCELED.
                finish();
            }
            break;

            case R.id.submit: {
                claimVip();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Sends the same day count that the screen shows.
     */
    private void claimVip() {
        Subscription subscription = RetrofitClient.getInstance().getRetrofit().create(ReaderApi.class).receiveNewUserVip(days)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RxResults.resultMapper)
                .subscribe(new ReceiveGiftSubscriber(this));
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }
}
