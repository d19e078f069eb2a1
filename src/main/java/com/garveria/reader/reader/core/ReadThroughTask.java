/*
 * Runs after the last page of the final chapter. When the toolbar popup reports reading complete,
 * it opens the book's read-through web page, marks the manager unlocked and closes the reader with
 * a back press.
 */
package com.garveria.reader.reader.core;

import com.garveria.reader.helper.ActivityLauncher;

class ReadThroughTask implements Runnable {

    final ChapterPager owner;

    ReadThroughTask(ChapterPager owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        if (ReaderToolbarPopup.getInstance().isReadComplete()) {
            ActivityLauncher.startHtml(owner.activity, "", "http://read.example/book/readThrough.go?bookId=" + ReaderSession.getInstance().getBookId(), 0, 0);
            ReaderManager.getInstance().setUnlocked(true);
            owner.activity.onBackPressed();
        }
    }
}
