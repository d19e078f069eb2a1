/*
 * Handles the response to a whole-book purchase for a BuyChapterDialog. A code of 0 marks the
 * reader unlocked and reloads the dialog's chapter content. It also unlocks the matching chapter
 * in the session list and repaginates it from page 0. Any other code shows the server's message,
 * and the dialog is dismissed in both cases.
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

class BuyAllCallback extends Subscriber {
    final BuyChapterDialog dialog;

    BuyAllCallback(BuyChapterDialog dialog) {
        this.dialog = dialog;
    }

    public void handleBuyResult(RequestResult result) {
        JSONObject data = JSON.parseObject(result.data.toString());
        if (data.getIntValue("code") == 0) {
            // Cleared so that the dismissal below resets the flag instead of posting
            // OnBuyDialogDismiss.
            dialog.announceDismiss = false;
            ReaderManager.getInstance().setUnlocked(true);
            ToastUtil.show("全本购买成功，请继续畅读");
            dialog.loadChapterContent(dialog.contentResult.getChapter().getChapterId());

            ReaderManager.getInstance().setUnlocked(true);
            ReaderSession session = ReaderSession.getInstance();
            List<Chapter> chapters = session.getChapters();
            // Only the first chapter whose id matches the dialog's chapter is unlocked and
            // reloaded.
            for (int i = 0; i < chapters.size(); i++) {
                Chapter chapter = chapters.get(i);
                if (dialog.contentResult.getChapter().getChapterId().equals(chapter.getChapterId())) {
                    chapter.setLock(false);
                    session.setDirty(true);
                    ReaderManager.getInstance().getPageManager().loadChapter(chapter, 0);
                    break;
                }
            }
        } else {
            ToastUtil.show(data.getString("message"));
        }
        dialog.dismiss();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A network error only shows a toast, and the dialog stays open.
        ToastUtil.show(NetworkConfig.getErrorMessage(e));
    }

    @Override
    public void onNext(Object o) {
        handleBuyResult((RequestResult) o);
    }
}
