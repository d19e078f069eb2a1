/*
 * Runnable that opens the catalogue screen for a book from a fragment's activity, passing along
 * the id, name, cover and last chapter index captured when the task was built.
 */
package com.garveria.reader.html;

import com.garveria.reader.helper.ActivityLauncher;
import com.garveria.reader.helper.SystemUtils;

class BookDownloadTask implements Runnable {

    final String bookId;
    final String bookName;
    final String bookCover;
    final int lastIndex;
    final BaseHtmlFragment fragment;

    BookDownloadTask(BaseHtmlFragment fragment, String bookId, String bookName, String bookCover, int lastIndex) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.lastIndex = lastIndex;
    }

    @Override
    public void run() {
        // Nothing is launched when SystemUtils.isRapidClick returns true; otherwise the captured
        // values go through unchanged.
        if (!SystemUtils.isRapidClick()) {
            ActivityLauncher.startDetailDirectory(fragment.getActivity(), bookId, bookName, bookCover, lastIndex);
        }
    }
}
