/*
 * Handles a Weibo bind reply on the account screen. Code 0 marks Weibo bound with a success toast,
 * 1 sends the reply to handleAccountSwitch, 2 sends it to handleLogin, and any other code toasts a
 * bind failure; network errors toast the mapped message.
 */
package com.garveria.reader.personal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class WeiboBindSubscriber extends Subscriber<RequestResult> {

    final AccountActivity activity;

    WeiboBindSubscriber(AccountActivity accountActivity) {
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
        handleWeiboBind(requestResult);
    }

    /**
     * Type 1 is passed on here, and AccountSwitchCallback maps it back to updateWeiboState.
     */
    public void handleWeiboBind(RequestResult<Object> requestResult) {
        // Requires non-null data whose text parses as a JSON object. getIntValue turns a missing
        // code into 0, which is the bound branch.
        JSONObject jsonObject = JSON.parseObject(requestResult.data.toString());
        if (jsonObject.getIntValue("code") == 0) {
            ToastUtil.show("绑定成功");
            this.activity.updateWeiboState(true);
            return;
        } else if (jsonObject.getIntValue("code") == 1) {
            this.activity.handleAccountSwitch(1, jsonObject);
        } else if (jsonObject.getIntValue("code") == 2) {
            this.activity.handleLogin(1, jsonObject);
        } else {
            ToastUtil.show("绑定失败");
        }
    }

}
