/*
 * Stops the pull-to-refresh spinner of the shelf edit screen when the message posted at the end of
 * its onRefresh is handled.
 */
package com.garveria.reader.shelf;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新 Handler
 */
 class EditRefreshHandler extends Handler {

    final ShelfEditActivity activity;

    EditRefreshHandler(ShelfEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //关闭刷新进度条
        activity.refreshLayout.setRefreshing(false);
    }
}
