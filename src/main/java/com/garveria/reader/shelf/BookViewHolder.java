/*
 * Caches the four views of one shelf cell so a recycled cell skips findViewById.
 */
package com.garveria.reader.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class BookViewHolder {
    ImageView coverView;
    TextView nameView;
    TextView newTagView;
    View addLayout;
}
