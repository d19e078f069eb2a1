// Stand-in for the QQ open SDK's UserInfo; the QQ user-info service cannot be reached from here,
// so getUserInfo reports that through the listener's error path.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ user-info service not reachable", "无法获取QQ用户信息"));
    }
}
