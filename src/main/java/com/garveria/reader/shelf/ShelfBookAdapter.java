/*
 * Feeds shelf books into the edit grid, one cell per book, showing its title, its cover loaded by
 * Universal Image Loader and a selected or unselected mark. It keeps the list it was given, so
 * changes made to that same list appear after notifyDataSetChanged.
 */
package com.garveria.reader.shelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 书籍数据
 */
public class ShelfBookAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 书籍列表
     */
    private List<ShelfBook> books;

    public ShelfBookAdapter(Context context, List<ShelfBook> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the book; callers look the book up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookItemHolder holder;
        // A cell is inflated only when there is no recycled view, and a recycled cell brings its
        // holder along in the tag.
        if (convertView == null) {
            holder = new BookItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_shelf, null);
            holder.titleView = convertView.findViewById(R.id.book_name);
            holder.coverView = convertView.findViewById(R.id.book_cover);
            holder.selectView = convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (BookItemHolder) convertView.getTag();
        }
        ShelfBook book = books.get(position);

        holder.titleView.setText(book.getBookName());

        ImageLoader.getInstance().displayImage(book.getBookCover(), holder.coverView);

        // Both states are set because a recycled cell still shows the mark of the book it held
        // before.
        if (book.isSelect()) {
            holder.selectView.setImageResource(R.mipmap.bf_item_select );
        } else {
            holder.selectView.setImageResource(R.mipmap.bf_item_unselect);
        }
        return convertView;
    }

}
