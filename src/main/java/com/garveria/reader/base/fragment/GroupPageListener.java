/*
 * Page-change listener for a group fragment's ViewPager. It reports a selected page at once. When
 * scrolling goes idle, it reports the settled page if a drag moved far enough or the group set
 * pageSettlePending.
 */
package com.garveria.reader.base.fragment;

import android.support.v4.view.ViewPager;

class GroupPageListener implements ViewPager.OnPageChangeListener {

    final BaseGroupFragment groupFragment;
    private final float threshold;
    private int lastPosition;
    private int scrollState;
    private boolean pageChanging;

    GroupPageListener(BaseGroupFragment groupFragment) {
        this.groupFragment = groupFragment;
        this.threshold = 0.1f;
        lastPosition = 0;
        scrollState = 0;
        pageChanging = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // onPageSelected has already stored the new index in lastPosition, so the settle callback
        // gets the page landed on.
        if ((scrollState = state) == ViewPager.SCROLL_STATE_IDLE && (pageChanging || groupFragment.pageSettlePending)) {
            pageChanging = false;
            groupFragment.pageSettlePending = false;
            groupFragment.onPageSettled(lastPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            if (position >= lastPosition) {
                if (positionOffset >= threshold) {
                    pageChanging = true;
                }
            } else if (1.0f - positionOffset >= threshold) {
                pageChanging = true;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.lastPosition = position;
        groupFragment.onPageChanged(lastPosition);
        if (groupFragment.onPageSelectListener != null) groupFragment.onPageSelectListener.onSelected(lastPosition);
    }

}
