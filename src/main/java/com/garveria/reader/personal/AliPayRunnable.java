/*
 * Runs the Alipay payV2 call for one order string and forwards the returned result map to
 * RechargeActivity's handler as a Message with what set to 1.
 */
package com.garveria.reader.personal;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付任务
 */
class AliPayRunnable implements Runnable {
    final RechargeActivity activity;
    final String orderString;            // 支付信息

    AliPayRunnable(RechargeActivity activity, String orderString) {
        this.activity = activity;
        this.orderString = orderString;
    }

    @Override public void run() {
        PayTask alipay = new PayTask(activity);
        // The result is not handled here; it is delivered through the handler, so handling happens
        // on that handler's thread.
        Map<String, String> result = alipay.payV2(orderString, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
