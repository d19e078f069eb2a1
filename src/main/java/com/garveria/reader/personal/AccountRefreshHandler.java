/*
 * Stops the account screen's pull-to-refresh spinner whenever any message arrives, whatever its
 * what value; the base handling runs first.
 */
package com.garveria.reader.personal;

import android.os.Handler;
import android.os.Message;

class AccountRefreshHandler extends Handler {
    final AccountActivity activity;

    AccountRefreshHandler(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.mSwipeRefreshLayout.setRefreshing(false);
    }

}
