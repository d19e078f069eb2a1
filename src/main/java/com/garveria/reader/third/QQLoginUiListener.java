/*
 * Listens for the QQ user-info request. Cancel and error end in onLoginFailed. Completion wraps
 * the response in a message with what code 0 and sends it to the activity's handler, which passes
 * it to handleLoginResult.
 */
package com.garveria.reader.third;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQLoginUiListener implements IUiListener {
    final QQLoginActivity activity;

    QQLoginUiListener(QQLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        this.activity.onLoginFailed();

    }

    @Override
    public void onError(UiError uiError) {
        this.activity.onLoginFailed();

    }

    @Override
    public void onComplete(Object response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
}
