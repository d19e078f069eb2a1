/*
 * Receives the server's answer to a request for Alipay order data and hands the order string to
 * RechargeActivity to start payment. Every outcome, success or error, first dismisses the
 * activity's progress dialog, then either starts payment or shows a toast.
 */
package com.garveria.reader.personal;

import android.text.TextUtils;

import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.domain.AliPayInfo;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

/**
 * 获取支付宝支付信息订阅者
 */
class AliPayInfoSubscriber extends Subscriber {
    final RechargeActivity activity;
    
    AliPayInfoSubscriber(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing payload or an empty order string ends with a toast, and no payment is started.
     */
    public void handleResult(RequestResult result) {
        activity.dismissProgressDialog();
        
        AliPayInfo data = (AliPayInfo) result.data;
        if (data == null || TextUtils.isEmpty(data.orderString)) {
            ToastUtil.show("充值信息为空");
            return;
        }

        activity.payWithAlipay(data.orderString);
    }

    @Override public void onCompleted() {}

    @Override public void onError(Throwable throwable) {
        activity.dismissProgressDialog();
        ToastUtil.show(NetworkConfig.getErrorMessage(throwable));
    }

    @Override public void onNext(Object o) {
        handleResult((RequestResult) o);
    }
}
