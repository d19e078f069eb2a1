/*
 * Turns the batch purchase answer into local state. With code 0 it clears announceDismiss and
 * re-requests the chapter content. It also marks the reader unlocked, unlocks and reloads the
 * matching chapter in the session, and dismisses silently. Any other code shows the server
 * message, and after a recharge it also reloads the prices.
 */
package com.garveria.reader.reader.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.network.NetworkConfig;
import com.garveria.reader.network.RequestResult;
import com.garveria.reader.reader.bean.Chapter;

import java.util.List;

import rx.Subscriber;

/**
 * Handles the answer to a batch purchase. fromRecharge is true when the purchase followed a
 * recharge.
 */
class BatchBuySubscriber extends Subscriber {

    final BatchBuyDialog dialog;
    final boolean fromRecharge;

    BatchBuySubscriber(BatchBuyDialog dialog, boolean fromRecharge) {
        this.dialog = dialog;
        this.fromRecharge = fromRecharge;
    }

    void handleBatchBuyResult(RequestResult result) {
        // With fastjson, getIntValue reads a missing "code" as 0, which takes the success branch.
        JSONObject object = JSON.parseObject(result.data.toString());
        int code = object.getIntValue("code");
        if (code == 0) {
            // Cleared before dismiss so the dismiss listener posts no OnBuyDialogDismiss.
            dialog.announceDismiss = false;
            ToastUtil.show("批量购买成功，请继续畅读");

            dialog.loadChapterContent(dialog.chapterContent.getChapter().getChapterId());

            ReaderManager.getInstance().setUnlocked(true);
            ReaderSession session = ReaderSession.getInstance();
            List<Chapter> chapters = session.getChapters();
            // Only the chapter whose id equals the dialog's current chapter is unlocked here; the
            // first match ends the loop.
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (dialog.chapterContent.getChapter().getChapterId().equals(chapter.getChapterId())) {
                    chapter.setLock(false);
                    session.setDirty(true);
                    ReaderManager.getInstance().getPageManager().loadChapter(chapter, 0);
                    break;
                }
            }
            dialog.dismiss();
            return;
        }
        ToastUtil.show(object.getString("message"));
        // After a recharge, the balance shown is outdated, so the prices and balance are fetched
        // again.
        if (fromRecharge) {
            dialog.loadBatchBuyInfo();
        }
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
        handleBatchBuyResult((RequestResult) o);
    }
}
