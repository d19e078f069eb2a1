/*
 * Handles the result of loading a book's chapter list for ReaderActivity. On an error or an empty
 * list it closes the reader. Otherwise it records the last chapter's index, publishes it, stores
 * the list in ReaderSession and then opens the target chapter through OpenBookRunnable.
 */
package com.garveria.reader.reader.activity;

import com.garveria.reader.base.util.LogUtil;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.eventbus.OnUpdateMaxChapterIndexEvent;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.core.ChapterLoadListener;
import com.garveria.reader.reader.core.ReaderSession;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 章节目录加载回调
 */
class ChapterLoadCallback implements ChapterLoadListener {
    final ReaderActivity activity;
    final String chapterId;
    
    ChapterLoadCallback(ReaderActivity activity, String chapterId) {
        this.activity = activity;
        this.chapterId = chapterId;
    }

    @Override
    public void onError(int code, String msg) {
        activity.showToast(msg);
        activity.finish();
    }

    @Override
    public void onChaptersLoaded(List<Chapter> chapters) {
        if (chapters == null || chapters.size() == 0) {
            activity.showToast("章节目录为空");
            activity.finish();
            return;
        }
        // The last entry's idx is both saved locally and posted as an event, so a list ending at
        // idx 120 records 120 as the maximum index.
        ShelfManager.getInstance(activity).updateLocalLastIndex(activity.shelfBook.getBookId(),
                chapters.get(chapters.size() - 1).getIdx());
        EventBus.getDefault().post(new OnUpdateMaxChapterIndexEvent(activity.shelfBook.getBookId(),
                chapters.get(chapters.size() - 1).getIdx()));
        ReaderSession.getInstance().setChapters(chapters);
        LogUtil.debug(Thread.currentThread().getName());
        // Opening is posted to the activity's handler, so it runs on that handler's thread only
        // after the chapters are in the session.
        activity.handler.post(new OpenBookRunnable(this));
    }
}
