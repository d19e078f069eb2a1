/*
 * Routes a login reply by its code field: 1 completes the login through completeLogin, 2 passes
 * the reply to handleLoginResponse, and other codes toast a failure. Request errors toast the
 * mapped network message.
 */
package com.garveria.reader.personal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class ThirdPartyLoginSubscriber extends Subscriber<RequestResult> {

    final LoginActivity activity;

    ThirdPartyLoginSubscriber(LoginActivity loginActivity) {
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
        // Requires non-null data whose text is a JSON object. An absent code counts as 0 and so
        // shows the failure toast, as in the other two login subscribers.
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
