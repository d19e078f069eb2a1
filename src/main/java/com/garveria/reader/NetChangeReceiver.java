package com.garveria.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetChangeReceiver extends BroadcastReceiver {

    final MainActivity activity;

    NetChangeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 当登陆之前，没有登陆的时候
        if ("broadcast_net_change".equals(intent.getAction())) {
            boolean wifiConnected = intent.getBooleanExtra("wifi", false);
            boolean mobileConnected = intent.getBooleanExtra("mobile", false);

            // Registers a guest when any network is up and the user is still not logged in.
            if ((wifiConnected || mobileConnected) && !activity.isLoggedIn()) {// 当处于未登录状态
                activity.registerGuest();// 广播完之后就应该自动加载个人状态信息
            }
        }
    }
}
