/*
 * Handles a QQ bind reply on the account screen by its code field. Code 0 marks QQ bound with a
 * success toast, 1 hands the reply to handleAccountSwitch, 2 hands it to handleLogin, and any
 * other code toasts a bind failure; request errors toast the mapped network message.
 */
package com.garveria.reader.personal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class QqBindSubscriber extends Subscriber<RequestResult> {

    final AccountActivity activity;

    QqBindSubscriber(AccountActivity accountActivity) {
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
        handleQqBind(requestResult);
    }


    /**
     * The type 0 passed to handleAccountSwitch and handleLogin is what AccountSwitchCallback maps
     * back to updateQQState.
     */
    public void handleQqBind(RequestResult<Object> requestResult) {
        // data must be non-null and its text must parse as a JSON object. getIntValue reads an
        // absent code as 0, which takes the bound branch.
        JSONObject jsonObject = JSON.parseObject(requestResult.data.toString());
        if (jsonObject.getIntValue("code") == 0) {
            ToastUtil.show("绑定成功");
            this.activity.updateQQState(true);
            return;
        }else if (jsonObject.getIntValue("code") == 1) {
            this.activity.handleAccountSwitch(0, jsonObject);
        } else if (jsonObject.getIntValue("code") == 2) {
            this.activity.handleLogin(0, jsonObject);
        } else {
            ToastUtil.show("绑定失败");
        }
    }

}
