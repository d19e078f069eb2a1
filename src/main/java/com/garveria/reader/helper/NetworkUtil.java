/*
 * Reports whether the device has a connected active network by asking the system
 * ConnectivityManager through the application-wide context, so callers need no Context of their
 * own.
 */
package com.garveria.reader.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garveria.reader.ReaderApplication;

public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) ReaderApplication.getAppContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        if (info != null) {
            return info.isConnected();
        }
        return false;
    }

}
