/*
 * Handler bound to the looper of the thread that builds it. It passes messages with what code 0,
 * whose obj is the QQ user-info JSON, to the activity's handleLoginResult.
 */
package com.garveria.reader.third;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

class LoginHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep a finished activity alive. Messages that
     * arrive after the activity is collected are dropped.
     */
    private final WeakReference<QQLoginActivity> activityRef;

    LoginHandler(QQLoginActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        QQLoginActivity activity = activityRef.get();
        if (activity != null) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        activity.handleLoginResult(jsonObject);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
