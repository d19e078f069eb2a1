/*
 * Routes a login reply by its code field, exactly as PasswordLoginSubscriber does: 1 completes the
 * login, 2 passes the reply to handleLoginResponse, and any other value toasts a login failure.
 * Network errors toast the mapped message.
 */
package com.garveria.reader.personal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

/**
 * Handles a Weibo login reply. A network error shows the mapped error message.
 */
class SmsLoginSubscriber extends Subscriber<RequestResult> {
    final LoginActivity activity;

    SmsLoginSubscriber(LoginActivity loginActivity) {
        this.activity = loginActivity;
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
        handleLogin(requestResult);
    }

    public void handleLogin(RequestResult<Object> requestResult) {
        // The reply's data text is parsed as a JSON object, so data must be non-null. With no code
        // field getIntValue yields 0, which ends in the failure toast.
        JSONObject jsonObject = JSON.parseObject(requestResult.data.toString());
        if (jsonObject.getIntValue("code") == 1) {
            this.activity.completeLogin(jsonObject);
        } else if (jsonObject.getIntValue("code") == 2) {
            this.activity.handleLoginResponse(jsonObject);
        } else {
            ToastUtil.show("登录失败");
        }
    }

}
