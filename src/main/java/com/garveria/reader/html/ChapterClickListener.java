/*
 * Item-click handler for DetailDirectoryActivity's chapter list: it builds a ShelfBook from the
 * activity's book fields and the tapped chapter, then opens ReaderActivity with it.
 */
package com.garveria.reader.html;

import android.view.View;
import android.widget.AdapterView;

import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.reader.activity.ReaderActivity;

class ChapterClickListener implements AdapterView.OnItemClickListener {

    final DetailDirectoryActivity activity;

    ChapterClickListener(DetailDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new ShelfBook is built on every click rather than loaded, so only the fields set here
        // reach the reader, and lastTime is stamped with the moment of the click.
        ShelfBook shelfBook = new ShelfBook();
        shelfBook.setBookId(activity.bookId);
        shelfBook.setBookName(activity.bookName);
        shelfBook.setBookCover(activity.coverUrl);
        shelfBook.setLocalLastIndex(activity.maxChapterIndex);
        shelfBook.setLastTime(System.currentTimeMillis());
        //这个变量指示要跳转到的章节
        shelfBook.setTargetChapterId(activity.chapters.get(position).getChapterId());
        ReaderActivity.start(activity, shelfBook);
    }
}
