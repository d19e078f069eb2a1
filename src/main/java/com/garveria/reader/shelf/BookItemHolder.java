/*
 * Keeps one grid cell's title, cover and selection views, stored as the cell's tag.
 */
package com.garveria.reader.shelf;

import android.widget.ImageView;
import android.widget.TextView;

 class BookItemHolder {
    //书名
     TextView titleView;
    //书的封面
     ImageView coverView;
    //是否选中
     ImageView selectView;
}
