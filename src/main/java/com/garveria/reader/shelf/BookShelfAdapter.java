/*
 * Backs a grid of shelf books: each list entry becomes one cell showing the book name, a cover
 * loaded by Universal Image Loader and a new tag when the book has unread updates. One extra cell
 * after the last book shows the add layout. getCount is always the book count plus one, and
 * getView treats the position equal to books.size() as that add cell. Cells are recycled through a
 * BookViewHolder kept as the view tag, so every branch must set each view's visibility again or a
 * recycled cell keeps its old state.
 */
package com.garveria.reader.shelf;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookShelfAdapter extends BaseAdapter{
	private Context context;
	private List<ShelfBook> books;
	private Handler handler;
	/**
	 * Built once per adapter. Covers are cached in memory and on disk, and the default cover icon
	 * shows while a cover loads.
	 */
	DisplayImageOptions displayOptions;
	public BookShelfAdapter(Context context,List<ShelfBook> books,Handler handler) {
		this.context = context;
		this.handler = handler;
		this.books = books;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.showImageOnLoading(R.mipmap.icon_default_cover);
		displayOptions = builder.build();
	}
	@Override
	public int getCount() {
		if(books == null)
			return 1;
		// With three books this returns 4: positions 0 to 2 are books and position 3 is the add
		// cell.
		return books.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BookViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new BookViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shelf, null);
			viewHolder.nameView = convertView.findViewById(R.id.book_name);
			viewHolder.coverView = convertView.findViewById(R.id.book_cover);
			viewHolder.newTagView = convertView.findViewById(R.id.new_tag);
			viewHolder.addLayout = convertView.findViewById(R.id.add_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (BookViewHolder)convertView.getTag();
		}
		if(position == books.size()){
			viewHolder.addLayout.setVisibility(View.VISIBLE);
			viewHolder.coverView.setVisibility(View.INVISIBLE);
			viewHolder.newTagView.setVisibility(View.GONE);
			viewHolder.nameView.setText("");
		}else{
			viewHolder.addLayout.setVisibility(View.INVISIBLE);
			ShelfBook book = books.get(position);
			viewHolder.nameView.setText(book.getBookName());
			viewHolder.coverView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(book.getBookCover(),viewHolder.coverView, displayOptions);
			if(book.getUpdateCount() > 0){
				viewHolder.newTagView.setVisibility(View.VISIBLE);
			}
			else{
				viewHolder.newTagView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
