/*
 * Handles the reply to a nickname change. A reply carrying a user stores that user's nickname,
 * posts OnModifyNickEvent and closes the edit screen; a reply without one only toasts a failure
 * and keeps the screen open for another try.
 */
package com.garveria.reader.personal;

import android.widget.Toast;

import com.garveria.reader.domain.UserInfoDomain;
import com.garveria.reader.eventbus.OnModifyNickEvent;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

class ModifyNickSubscriber extends Subscriber<RequestResult> {

    final ModifyNickActivity activity;

    ModifyNickSubscriber(ModifyNickActivity modifyNickActivity) {
        this.activity = modifyNickActivity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        // Network errors are shown inline in the screen's tip text rather than as a toast.
        activity.tipView.setText(NetworkConfig.getErrorMessage(th));
    }

    @Override
    public void onNext(RequestResult requestResult) {
        handleModifyNick(requestResult);
    }

    public void handleModifyNick(RequestResult<UserInfoDomain> requestResult) {
        UserInfoDomain userInfoDomain = requestResult.data;
        if (userInfoDomain == null || userInfoDomain.user == null) {
            Toast.makeText(activity, "修改昵称失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(activity, "昵称保存成功", Toast.LENGTH_SHORT).show();
        // The stored nickname is taken from the server's reply.
        activity.userSettings.saveNickName(userInfoDomain.user.nickName);
        EventBus.getDefault().post(new OnModifyNickEvent());
        activity.finish();
    }
}
