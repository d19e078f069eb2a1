/*
 * Opens a tapped shelf book in ReaderActivity after hiding the cell's new tag and zeroing the
 * book's update count in memory. A tap at the position just past the last book is not a book, so
 * it posts OnTabToRecommandEvent instead.
 */
package com.garveria.reader.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.eventbus.OnTabToRecommandEvent;
import com.garveria.reader.reader.activity.ReaderActivity;

import org.greenrobot.eventbus.EventBus;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {

    final ShelfFragment fragment;

    ShelfItemClickListener(ShelfFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //正在阅读书籍的点击事件,阅读界面

        if (position == fragment.books.size()) {

            EventBus.getDefault().post(new OnTabToRecommandEvent());
        } else {

            // The tag is hidden in the tapped view directly, without redrawing the grid.
            view.findViewById(R.id.new_tag).setVisibility(View.GONE);

            ShelfBook book = fragment.books.get(position);
            //更新数清零
            book.setUpdateCount(0);
            ReaderActivity.start(fragment.activity, book);
        }
    }
}
