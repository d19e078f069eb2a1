/*
 * Handler that stops HtmlFragment's refresh spinner whenever it receives a message.
 */
package com.garveria.reader.html;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final HtmlFragment fragment;

    RefreshHandler(HtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message's what and arg fields are never checked, so any message ends the refresh.
        fragment.refreshLayout.setRefreshing(false);
    }
}
