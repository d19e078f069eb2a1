/*
 * Handles the batch dialog's dismiss: it unregisters the dialog from EventBus and posts
 * OnBuyDialogDismiss, unless announceDismiss was cleared. In that case it resets the flag, so only
 * that one dismiss is silent.
 */
package com.garveria.reader.reader.core;

import android.content.DialogInterface;

import com.garveria.reader.eventbus.OnBuyDialogDismiss;

import org.greenrobot.eventbus.EventBus;

class BatchBuyDismissListener implements DialogInterface.OnDismissListener {

    final BatchBuyDialog dialog;

    BatchBuyDismissListener(BatchBuyDialog dialog) {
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
