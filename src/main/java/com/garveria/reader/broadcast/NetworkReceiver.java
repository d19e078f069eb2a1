/*
 * Turns a connectivity broadcast into the app's own broadcast_net_change with two booleans, wifi
 * and mobile, read from the active network when the broadcast arrives.
 */
package com.garveria.reader.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化时发送应用内广播 broadcast_net_change, 带 wifi / mobile 是否连接
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network, or one not connected, both extras are false; at most one is ever
        // true, since a network has one type.
        boolean connected = info != null && info.isConnected();

        Intent netChange = new Intent("broadcast_net_change");
        netChange.putExtra("wifi", connected && info.getType() == ConnectivityManager.TYPE_WIFI);
        netChange.putExtra("mobile", connected && info.getType() == ConnectivityManager.TYPE_MOBILE);
        context.sendBroadcast(netChange);
    }
}
