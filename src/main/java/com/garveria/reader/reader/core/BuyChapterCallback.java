package com.garveria.reader.reader.core;

import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;

import rx.Subscriber;

/**
 * Receives the answer to the addToShelf call BuyChapterDialog.buyChapter makes after a whole-book purchase (autoBuy 1).
 * The purchase subscriber has already unlocked and reloaded the chapter, so a success needs no
 * further step; a failure is shown as a toast.
 */
class BuyChapterCallback extends Subscriber {

    final BuyChapterDialog dialog;

    BuyChapterCallback(BuyChapterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show2(NetworkConfig.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {

    }
}
