/*
 * Handles the single-chapter dialog's dismiss: it unregisters the dialog from EventBus and posts
 * OnBuyDialogDismiss unless announceDismiss was cleared. In that case it only resets the flag, so
 * just one dismiss is skipped.
 */
package com.garveria.reader.reader.core;

import android.content.DialogInterface;

import com.garveria.reader.eventbus.OnBuyDialogDismiss;

import org.greenrobot.eventbus.EventBus;

class BuyDismissListener implements DialogInterface.OnDismissListener {

    final BuyDialog dialog;

    BuyDismissListener(BuyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        EventBus.getDefault().unregister(dialog);
        if (!dialog.announceDismiss) {
            dialog.announceDismiss = true;
            return;
        }
        EventBus.getDefault().post(new OnBuyDialogDismiss());
    }
}
