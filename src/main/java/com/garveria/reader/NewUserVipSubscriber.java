/*
 * Checks for MainActivity whether the new-user VIP gift is still unclaimed. If it is, the code
 * records the gift's day count and opens the claim screen. Any other status, a null payload,
 * errors and completion do nothing.
 */
package com.garveria.reader;

import com.garveria.reader.domain.NewUserVipInfoDomain;
import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class NewUserVipSubscriber extends Subscriber {

    final MainActivity activity;

    NewUserVipSubscriber(MainActivity activity) {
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
        handleNewUserVip((RequestResult) requestResult);
    }

    public void handleNewUserVip(RequestResult requestResult) {
        NewUserVipInfoDomain data = (NewUserVipInfoDomain) requestResult.data;
        // receiveStatus 0 means unclaimed. newUserVipDays keeps the days value, which is also passed
        // to the screen opened with request code 100.
        if (data != null && data.receiveStatus == 0) {
            // The day count is stored on the activity before the launch, so it is already set by
            // the time the claim screen opens.
            activity.newUserVipDays = data.days;
            // 跳转到领取新人礼包界面
            ActivityLauncher.startNewUserVip(activity, data.days, 100);
        }
    }
}
