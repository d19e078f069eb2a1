/*
 * Toggles a book's selection when its cell in the shelf edit grid is tapped. It flips the flag on
 * the book at the same position in the activity's list and moves the activity's selected count up
 * or down by one. It then swaps the icon in the tapped cell right away and lets the activity
 * refresh the delete button.
 */
package com.garveria.reader.shelf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;

/**
 * 点击书籍item，切换选中状态
 */
 class EditItemClickListener implements AdapterView.OnItemClickListener {

    final ShelfEditActivity  activity;

    EditItemClickListener(ShelfEditActivity  activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ShelfBook book = activity.books.get(position);
        book.setSelect(!book.isSelect());

        ImageView  selectView = view.findViewById(R.id.select);
        //标记选中
        if (book.isSelect()) {
            activity. selectedCount++;
            if (selectView != null) {
                selectView.setImageResource(R.mipmap.bf_item_select);
            }
        } else {//取消标记选中
            activity.selectedCount--;
            if (selectView != null) {
                selectView.setImageResource(R.mipmap.bf_item_unselect);
            }
        }
        //刷新删除按钮状态
        activity.updateDeleteState();

    }
}
