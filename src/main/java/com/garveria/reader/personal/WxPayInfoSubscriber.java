/*
 * Receives WeChat Pay request parameters from the server and passes them to RechargeActivity to
 * send the payment request. The progress dialog is dismissed first, on both success and error.
 */
package com.garveria.reader.personal;

import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.domain.WXPayInfoHolder;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

/**
 * 获取微信支付参数订阅者
 */
class WxPayInfoSubscriber extends Subscriber {
    final RechargeActivity activity;
    
    WxPayInfoSubscriber(RechargeActivity activity) {
        this.activity = activity;
    }

    public void handleResult(RequestResult result) {
        activity.dismissProgressDialog();
        
        WXPayInfoHolder data = (WXPayInfoHolder) result.data;
        // A missing payload or missing params ends with a toast; only a non-null params value
        // reaches sendWxPayRequest.
        if (data == null || data.params == null) {
            ToastUtil.show("充值信息为空");
            return;
        }
        activity.sendWxPayRequest(data.params);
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
