/*
 * rx Subscriber whose only effect is a toast of NetworkConfig.getErrorMessage on error; onNext and
 * onCompleted do nothing, and the constructor keeps no reference to the dialog it is given.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.base.dialog.BaseDialog;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;

import rx.Subscriber;

/**
 * Receives the answer to the addToShelf call a buy dialog makes after a purchase (autoBuy 1).
 * The purchase subscriber has already unlocked and reloaded the chapter, so a success needs no
 * further step; a failure is shown as a toast.
 */
class ChapterContentSubscriber extends Subscriber {

    ChapterContentSubscriber(BaseDialog dialog) {
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show(NetworkConfig.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {

    }
}
