package com.garveria.reader.reader.core;

import android.support.v4.view.ViewPager;

/**
 * Detects drags past the first or last item and asks the widget to turn the page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ReaderWidget widget;

    PageChangeListener(ReaderWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 解锁继续手势
        widget.turnHandled = false;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // lastOffsetPixels holds the previous offset. Two zero offsets in a row at an end item mean
        // the drag did not move the pager.
        if (positionOffsetPixels == 0 && widget.lastOffsetPixels == 0) {
            // 防止越界
            if (widget.getAdapter().getCount() > 0) {
                if (position == widget.getAdapter().getCount() - 1) {
                    widget.turnPage(true);
                } else if (position == 0) {
                    widget.turnPage(false);
                }
            }
        }
        widget.lastOffsetPixels = positionOffsetPixels;
    }

    public void onPageSelected(int position) {

    }
}
