/*
 * Stops the shelf page's pull-to-refresh spinner when the message posted at the end of the
 * fragment's onRefresh is handled.
 */
package com.garveria.reader.shelf;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新 Handler
 */
 class ShelfRefreshHandler extends Handler {

    final ShelfFragment fragment;

    ShelfRefreshHandler(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        //关闭刷新进度条
        fragment.refreshLayout.setRefreshing(false);
    }
}
