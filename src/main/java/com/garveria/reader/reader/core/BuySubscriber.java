/*
 * Turns the single-chapter purchase answer into local state. With code 0 it clears announceDismiss
 * and marks the reader unlocked. It then unlocks the chapter with the bought id in the session,
 * reloads it into the page manager and re-requests its content. Otherwise it shows the server
 * message.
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

class BuySubscriber extends Subscriber {

    final BuyDialog dialog;
    final String chapterId;

    BuySubscriber(BuyDialog dialog, String chapterId) {
        this.dialog = dialog;
        this.chapterId = chapterId;
    }

    void handleBuyResult(RequestResult result) {
        // With fastjson, getIntValue reads a missing "code" as 0, which takes the success branch.
        JSONObject object = JSON.parseObject(result.data.toString());
        int code = object.getIntValue("code");
        if (code == 0) {
            dialog.announceDismiss = false;

            ReaderManager.getInstance().setUnlocked(true);

            ReaderManager.getInstance().setUnlocked(true);
            ReaderSession session = ReaderSession.getInstance();
            List<Chapter> chapters = session.getChapters();
            // The first chapter whose id matches is unlocked and the session marked dirty, and the
            // loop stops there.
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (chapterId.equals(chapter.getChapterId())) {
                    chapter.setLock(false);
                    session.setDirty(true);
                    ReaderManager.getInstance().getPageManager().loadChapter(chapter, 0);
                    break;
                }
            }
            dialog.loadChapterContent(chapterId);
        } else {
            ToastUtil.show(object.getString("message"));
        }

        // Dismisses in both cases; after a failure announceDismiss is still true, so
        // OnBuyDialogDismiss is posted. onError does not reach here, so the dialog stays open.
        dialog.dismiss();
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
        handleBuyResult((RequestResult) o);
    }
}
