/*
 * Handles the result of a cancel-VIP request for MainActivity. When the returned domain object has
 * type 1 it shows the object's message as a short toast. Any other type, completion and errors
 * leave the screen unchanged.
 */
package com.garveria.reader;

import android.widget.Toast;

import com.garveria.reader.domain.CancelNewUserVipInfoDomain;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class CancelVipSubscriber extends Subscriber {

    final MainActivity activity;

    CancelVipSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object requestResult) {
        handleCancelVip((RequestResult) requestResult);
    }

    public void handleCancelVip(RequestResult requestResult) {
        CancelNewUserVipInfoDomain data = (CancelNewUserVipInfoDomain) requestResult.data;
        // For example, type 0 or 2 produces no toast.
        if (data.type == 1) {
            Toast.makeText(activity, data.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
