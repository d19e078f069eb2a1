/*
 * Handles a user-info response for MainActivity. When both the domain object and its user are
 * present, it copies the response token onto the user, hands that token to the application, saves
 * the user locally and asks the activity to reload the account view. A null payload or null user
 * does nothing.
 */
package com.garveria.reader;

import com.garveria.reader.domain.UserInfoDomain;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class LoginUserInfoSubscriber extends Subscriber {

    final MainActivity activity;

    LoginUserInfoSubscriber(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object result) {
        handleLoginUserInfo((RequestResult) result);
    }

    public void handleLoginUserInfo(RequestResult requestResult) {
        UserInfoDomain userInfoDomain = (UserInfoDomain) requestResult.data;
        if (userInfoDomain != null) {
            if (userInfoDomain.user != null) {
                // The token is set on the user before saveUserInfo runs, so the stored user
                // carries the new token.
                userInfoDomain.user.token = userInfoDomain.token;// 更新token
                ((ReaderApplication) ReaderApplication.getInstance()).updateToken(userInfoDomain.user.token);
                UserSettings userSettings = new UserSettings(activity);
                userSettings.saveUserInfo(userInfoDomain.user);// 保存用户信息
                activity.loadUserAccount();
            }

        }
    }
}
