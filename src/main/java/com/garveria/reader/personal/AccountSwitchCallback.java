/*
 * Confirm handler for the change-account dialog opened from the account screen. On confirm it
 * installs the new token app-wide, stores the new user, shows a switched toast and marks one
 * binding as bound; cancel only closes the dialog.
 */
package com.garveria.reader.personal;

import com.garveria.reader.ReaderApplication;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.helper.UserSettings;

class AccountSwitchCallback implements ChangeAccountListener {

    final AccountActivity activity;
    final ChangeAccountDialog dialog;
    final String token;
    final int type;
    final UserInfo userInfo;

    AccountSwitchCallback(AccountActivity accountActivity, ChangeAccountDialog changeAccountDialog, String token, UserInfo userInfo, int type) {
        this.activity = accountActivity;
        this.dialog = changeAccountDialog;
        this.token = token;
        this.userInfo = userInfo;
        this.type = type;
    }

    @Override
    public void onConfirm() {
        // ChangeAccountDialog.onClick also dismisses the dialog before it calls this method.
        dialog.dismiss();
        ((ReaderApplication) ReaderApplication.getInstance()).updateToken(token);
        new UserSettings(activity).saveUserInfo(userInfo);
        ToastUtil.show("切换成功");

        // type picks the marker: 0 is QQ, 1 is Weibo, and 2 or any other value falls through to
        // Weixin.
        if (type == 0) {
            this.activity.updateQQState(true);
        } else if (type == 1) {
            this.activity.updateWeiboState(true);
        } else {
            this.activity.updateWeixinState(true);
        }
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

}
