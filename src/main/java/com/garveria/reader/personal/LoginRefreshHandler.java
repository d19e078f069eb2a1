/*
 * Stops the login screen's pull-to-refresh spinner whenever any message arrives, whatever its what
 * value; the base handling runs first.
 */
package com.garveria.reader.personal;

import android.os.Handler;
import android.os.Message;

class LoginRefreshHandler extends Handler {
    final LoginActivity activity;

    LoginRefreshHandler(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.mSwipeRefreshLayout.setRefreshing(false);
    }

}
