/*
 * Plain holder for one chapter row's layout, title view and rotated text view.
 */
package com.garveria.reader.reader.core;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garveria.reader.base.view.RotateTextView;

class ChapterItemHolder {
    RelativeLayout container;
    TextView titleView;
    RotateTextView rotateView;
}
