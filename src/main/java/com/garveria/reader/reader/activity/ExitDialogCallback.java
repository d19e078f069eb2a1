/*
 * Handles the two buttons of the add-to-shelf dialog that ReaderActivity shows on back. The left
 * button closes the reader without saving; the right one adds the book to the shelf with its local
 * last index, shows a toast and closes.
 */
package com.garveria.reader.reader.activity;

import android.widget.Toast;

import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.reader.dialog.AddShelfListener;

class ExitDialogCallback implements AddShelfListener {
    final ReaderActivity activity;
    
    ExitDialogCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.finish();
    }

    @Override
    public void onRightClick() {
        ShelfManager.getInstance(activity.context).addBook(activity.shelfBook.getBookId(),
                activity.shelfBook.getBookName(), activity.shelfBook.getBookCover(),
                activity.shelfBook.getLocalLastIndex());
        Toast.makeText(activity, "已收藏至书架", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
