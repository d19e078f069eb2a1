/*
 * Runnable that, when run, asks the owning pager to load the stored chapter and open it at the
 * stored page index, going through loadChapter.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.reader.bean.Chapter;

class ForwardLoadTask implements Runnable {

    final ReaderPageListener listener;
    final ChapterPager owner;
    final Chapter chapter;
    final int pageIndex;

    ForwardLoadTask(ReaderPageListener listener, ChapterPager owner, Chapter chapter, int pageIndex) {
        this.listener = listener;
        this.owner = owner;
        this.chapter = chapter;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        owner.loadChapter(chapter, pageIndex);
    }
}
