/*
 * UI-thread Runnable that builds a ShelfBook from the page's book details and starts
 * ReaderActivity with it, unless a rapid repeat is detected.
 */
package com.garveria.reader.html;

import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.helper.SystemUtils;
import com.garveria.reader.reader.activity.ReaderActivity;

class OpenReadTask implements Runnable{
    final BaseHtmlFragment fragment;
    final String bookId;
    final String bookName;
    final String bookCover;
    final int localIndex;

    OpenReadTask(BaseHtmlFragment fragment, String bookId, String bookName, String bookCover, int maxChapterIndex){
        this.fragment = fragment;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookCover = bookCover;
        this.localIndex = maxChapterIndex;

    }

    @Override
    public void run() {
        if(!SystemUtils.isRapidClick()){
            // The book is created in memory only; nothing in this task writes it to the shelf
            // store.
            ShelfBook book = new ShelfBook();
            book.setBookId(bookId);
            book.setBookName(bookName);
            book.setBookCover(bookCover);
            book.setLocalLastIndex(localIndex);
            // Stamped with the current time in milliseconds as its last time.
            book.setLastTime(System.currentTimeMillis());
            ReaderActivity.start(fragment.getActivity(), book);
        }

    }
}
