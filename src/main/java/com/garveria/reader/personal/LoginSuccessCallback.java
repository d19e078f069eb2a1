/*
 * Confirm handler for the change-account dialog on the login screen. Confirming makes the given
 * token and user the current login, posts OnLoginEvent, toasts a logged-in message and closes the
 * login screen. Cancelling only closes the dialog and leaves the login screen open.
 */
package com.garveria.reader.personal;

import android.widget.Toast;

import com.garveria.reader.ReaderApplication;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.eventbus.OnLoginEvent;
import com.garveria.reader.helper.UserSettings;

import org.greenrobot.eventbus.EventBus;

class LoginSuccessCallback implements ChangeAccountListener {

    final LoginActivity activity;
    final ChangeAccountDialog dialog;
    final String token;
    final UserInfo userInfo;

    LoginSuccessCallback(LoginActivity loginActivity, ChangeAccountDialog changeAccountDialog, String token, UserInfo userInfo) {
        this.activity = loginActivity;
        this.dialog = changeAccountDialog;
        this.token = token;
        this.userInfo = userInfo;
    }


    @Override
    public void onConfirm() {
        dialog.dismiss();
        ((ReaderApplication) ReaderApplication.getInstance()).updateToken(token);
        new UserSettings(activity).saveUserInfo(userInfo);
        // The event is posted only after the token and the user have been stored.
        EventBus.getDefault().post(new OnLoginEvent());
        Toast.makeText(activity, "已登录成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }


    @Override
    public void onCancel() {
        dialog.dismiss();
    }

}
