/*
 * Opens the shelf edit screen on a long press, passing the long-pressed book's id.
 */
package com.garveria.reader.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.garveria.reader.helper.ActivityLauncher;

 class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ShelfFragment fragment;

    ShelfItemLongClickListener(ShelfFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //长按书籍进入书架编辑页面

        if (position != fragment.books.size()) {
            //书籍
            ActivityLauncher.startShelfEdit(fragment.getActivity(), fragment.books.get(position).getBookId());
        }

        // Returning true consumes every long press, including one on the cell past the last book,
        // so no click follows.
        return true;
    }
}
