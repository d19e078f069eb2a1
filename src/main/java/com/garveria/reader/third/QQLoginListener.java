/*
 * Handles a successful QQ authorization: logs the elapsed time, stores the token values on the
 * activity, then requests user info. The request needs the session that was just stored.
 */
package com.garveria.reader.third;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

class QQLoginListener extends BaseQQListener {
    final QQLoginActivity loginActivity;

    QQLoginListener(QQLoginActivity activity) {
        super(activity);
        this.loginActivity = activity;
    }

    @Override
    protected void onJsonResult(JSONObject jsonObject) {
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
        // 存储token等数据
        loginActivity.storeAuthToken(jsonObject);
        loginActivity.fetchUserInfo();
    }
}
