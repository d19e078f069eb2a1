/*
 * Takes the catalogue request result for DetailDirectoryActivity, appends the chapters to the
 * activity's list and refreshes its adapter, or shows a toast when the request fails or returns no
 * chapters.
 */
package com.garveria.reader.html;

import com.garveria.reader.network.RequestResult;
import com.garveria.reader.reader.bean.ChapterListResult;

import rx.Subscriber;

class ChapterListSubscriber extends Subscriber {

    final DetailDirectoryActivity activity;

    ChapterListSubscriber(DetailDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        activity.showToast("获取目录失败");
    }

    @Override
    public void onNext(Object o) {
        // Because the Subscriber is raw, this cast is unchecked, and every emission must be a
        // RequestResult carrying a ChapterListResult.
        handleChapters((RequestResult<ChapterListResult>) o);
    }

    public void handleChapters(RequestResult<ChapterListResult> result) {
        ChapterListResult chapterListResult = result.data;
        if (chapterListResult != null && chapterListResult.getChapters().size() > 0) {
            // Chapters are appended rather than replaced, so each delivery adds to whatever the
            // list already holds.
            activity.chapters.addAll(chapterListResult.getChapters());
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.showToast("章节目录为空");
        }
    }
}
