package com.garveria.reader.base.fragment;

/**
 * Notified from GroupPageListener.onPageSelected, after the group fragment's own onPageChanged.
 */
public interface OnPageSelectListener {
    /**
     * @param position 当前显示的 Page 的索引
     */
    void onSelected(int position);
}
