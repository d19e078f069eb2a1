/*
 * Reports the outcome of a gift-claim request for NewUserVipActivity. Success shows a toast, sets
 * RESULT_OK and closes the screen. Failure only shows a toast and keeps the screen open.
 */
package com.garveria.reader;

import android.app.Activity;
import android.widget.Toast;

import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class ReceiveGiftSubscriber extends Subscriber {

    final NewUserVipActivity activity;

    ReceiveGiftSubscriber(NewUserVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, "领取礼包失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Object requestResult) {
        handleReceiveGift((RequestResult) requestResult);
    }

    public void handleReceiveGift(RequestResult requestResult) {
        Toast.makeText(activity, "领取成功，全站免费读", Toast.LENGTH_SHORT).show();
        // The result is set before finish so that the launching activity receives RESULT_OK. The
        // response body itself is never read.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
