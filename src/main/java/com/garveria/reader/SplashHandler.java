/*
 * Dispatches the splash screen's two messages: 1 calls goToMain and 2 calls checkUserState. It
 * holds the activity only through a weak reference, so a queued message does not keep a destroyed
 * splash alive.
 */
package com.garveria.reader;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SplashHandler extends Handler {

    private final WeakReference<SplashActivity> activityRef;

    SplashHandler(SplashActivity activity) {
        this.activityRef = new WeakReference<SplashActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SplashActivity activity = activityRef.get();
        // If the activity has been collected, the message is dropped. Any throwable from the
        // dispatched call is logged, so the looper keeps running.
        if (activity != null) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        activity.goToMain();
                        break;
                    case 2:
                        activity.checkUserState();
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
