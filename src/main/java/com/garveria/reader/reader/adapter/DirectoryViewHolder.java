/*
 * Holds the title view of one directory row, so ChapterDirectoryAdapter can reuse recycled rows.
 */
package com.garveria.reader.reader.adapter;

import android.widget.TextView;

/**
 * 阅读器目录视图
 */
class DirectoryViewHolder {
    TextView titleText;
}
