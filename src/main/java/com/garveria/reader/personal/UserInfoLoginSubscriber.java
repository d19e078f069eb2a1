/*
 * Completes a login from a user-info reply. When the reply holds a user, its token is copied onto
 * that user, made the app-wide token and stored with the user; then OnLoginEvent is posted and the
 * login screen closes. A reply without a user does nothing visible, while a request error toasts a
 * login failure.
 */
package com.garveria.reader.personal;

import android.widget.Toast;

import com.garveria.reader.ReaderApplication;
import com.garveria.reader.domain.UserInfoDomain;
import com.garveria.reader.eventbus.OnLoginEvent;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.RequestResult;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

class UserInfoLoginSubscriber extends Subscriber<RequestResult> {

    final LoginActivity activity;

    UserInfoLoginSubscriber(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleUserInfo(requestResult);
    }

    public void handleUserInfo(RequestResult<UserInfoDomain> requestResult) {
        UserInfoDomain userInfoDomain = requestResult.data;
        if (userInfoDomain != null && userInfoDomain.user != null) {
            // Copying the token first means the saved UserInfo carries the same token that
            // updateToken receives.
            userInfoDomain.user.token = userInfoDomain.token;
            ((ReaderApplication) ReaderApplication.getInstance()).updateToken(userInfoDomain.user.token);
            new UserSettings(activity).saveUserInfo(userInfoDomain.user);
            EventBus.getDefault().post(new OnLoginEvent());
            Toast.makeText(activity, "已登录成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

}
