/*
 * Handles a Weixin bind reply on the account screen by its code. Code 0 marks Weixin bound and
 * toasts success, 1 goes to handleAccountSwitch, 2 goes to handleLogin, and other codes toast a
 * bind failure; request errors toast the mapped network message.
 */
package com.garveria.reader.personal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class WeixinBindSubscriber extends Subscriber<RequestResult> {
    final AccountActivity activity;

    WeixinBindSubscriber(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        ToastUtil.show(NetworkConfig.getErrorMessage(th));
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleWeixinBind(requestResult);
    }

    public void handleWeixinBind(RequestResult<Object> requestResult) {
        // data must be non-null JSON object text, and a missing code reads as 0 and is taken as
        // bound.
        JSONObject jsonObject = JSON.parseObject(requestResult.data.toString());
        if (jsonObject.getIntValue("code") == 0) {
            ToastUtil.show("绑定成功");
            this.activity.updateWeixinState(true);
            return;
        } else if (jsonObject.getIntValue("code") == 1) {
            // Type 2 is a value that AccountSwitchCallback's final branch sends to
            // updateWeixinState.
            this.activity.handleAccountSwitch(2, jsonObject);
        } else if (jsonObject.getIntValue("code") == 2) {
            this.activity.handleLogin(2, jsonObject);
        } else {
            ToastUtil.show("绑定失败");
        }
    }

}
