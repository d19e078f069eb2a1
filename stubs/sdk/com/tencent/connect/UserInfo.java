// Stand-in for the QQ open SDK's UserInfo; the QQ user-info service cannot be reached from here,
// so a getUserInfo call stays unanswered: its listener is kept in `pending` for whoever plays the
// service (a test) to answer.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public static IUiListener pending;

    public void getUserInfo(IUiListener listener) {
        pending = listener;
    }
}
