/*
 * On every dismissal, stops the dialog's EventBus listening and posts OnBuyDialogDismiss. When a
 * successful whole-book purchase has cleared announceDismiss, it posts nothing and only restores
 * the flag to true.
 */
package com.garveria.reader.reader.core;

import android.content.DialogInterface;

import com.garveria.reader.eventbus.OnBuyDialogDismiss;

import org.greenrobot.eventbus.EventBus;

class BuyDialogDismissListener implements DialogInterface.OnDismissListener {
    final BuyChapterDialog dialog;

    BuyDialogDismissListener(BuyChapterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        EventBus.getDefault().unregister(dialog);
        if (!dialog.announceDismiss) {
            // 购买成功，需要将忽略取消标记归位
            dialog.announceDismiss = true;
        } else {
            EventBus.getDefault().post(new OnBuyDialogDismiss());
        }
    }
}
