/*
 * Shows a toast saying login failed; the manager posts it to the UI thread.
 */
package com.garveria.reader.third;

import com.garveria.reader.base.util.ToastUtil;

class LoginFailedToast implements Runnable {
    final WeChatLoginManager manager;

    LoginFailedToast(WeChatLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ToastUtil.show("登录失败");
    }
}
