/*
 * Runnable posted to the UI thread that adds a book to the shelf store and shows a short toast,
 * but does nothing when SystemUtils reports a rapid repeat.
 */
package com.garveria.reader.html;

import android.widget.Toast;

import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.helper.SystemUtils;

class AddToShelfTask implements Runnable{
    final BaseHtmlFragment fragment;
    final String bookId;
    final String bookName;
    final String coverUrl;
    final int localIndex;

    AddToShelfTask(BaseHtmlFragment fragment, String bookId, String bookName, String bookCover, int maxChapterIndex){
        this.fragment = fragment;
        this.bookId = bookId;
        this.bookName = bookName;
        this.coverUrl = bookCover;
        // The chapter index arrives as maxChapterIndex but is stored and passed on to the shelf as
        // the local index.
        this.localIndex = maxChapterIndex;

    }

    @Override
    public void run() {
        if(!SystemUtils.isRapidClick()){
            ShelfManager.getInstance(fragment.getActivity()).addBook(bookId, bookName, coverUrl, localIndex);
            Toast.makeText(fragment.getActivity(), "已收藏至书架", Toast.LENGTH_SHORT).show();
        }
    }
}
