/*
 * Receives the guest registration result for SplashActivity and stores the returned user and token
 * when present. Whether the request succeeds or fails, it schedules message 1 so the splash leaves
 * no earlier than DELAY_MILLIS after startTime.
 */
package com.garveria.reader;

import com.garveria.reader.domain.UserInfoDomain;
import com.garveria.reader.network.RequestResult;

import rx.Subscriber;

class SplashUserInfoSubscriber extends Subscriber {

    final SplashActivity activity;

    SplashUserInfoSubscriber(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A failure still navigates. For example, an error 700 ms after start posts message 1 with
        // a 1300 ms delay, and one 2500 ms after start posts it with no delay.
        long elapsedTime = System.currentTimeMillis() - activity.startTime; // 表示距离App启动的时间
        if (elapsedTime >= SplashActivity.DELAY_MILLIS) {// 如果已经超过了启动时间？ 则直接跳转
            activity.splashHandler.sendEmptyMessageDelayed(1, 0);
        } else {// 如果没有超过那么继续停留呃吧！！
            activity.splashHandler.sendEmptyMessageDelayed(1, SplashActivity.DELAY_MILLIS - elapsedTime);
        }
    }

    @Override
    public void onNext(Object result) {
        handleSplashUserInfo((RequestResult) result);
    }

    public void handleSplashUserInfo(RequestResult requestResult) {
        // Failures while storing the user are caught, so the navigation below still runs.
        try {
            UserInfoDomain userInfoDomain = (UserInfoDomain) requestResult.data;
            if (userInfoDomain != null) {
                if (userInfoDomain.user != null) {
                    // 更新token，获取数据
                    userInfoDomain.user.token = userInfoDomain.token;
                    ((ReaderApplication) ReaderApplication.getInstance()).updateToken(userInfoDomain.user.token);
                    // The user is saved after the top-level token has been copied onto it, so the
                    // stored user carries that token.
                    activity.userSettings.saveUserInfo(userInfoDomain.user);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        long elapsedTime = System.currentTimeMillis() - activity.startTime;
        if (elapsedTime >= SplashActivity.DELAY_MILLIS) {
            activity.splashHandler.sendEmptyMessageDelayed(1, 0);
        } else {
            activity.splashHandler.sendEmptyMessageDelayed(1, SplashActivity.DELAY_MILLIS - elapsedTime);
        }
    }
}
