/*
 * Container fragment that shows a list of BaseFragment pages in a ViewPager it builds itself, and
 * tells the pages when they become visible or hidden. The list and the start index are set before
 * the view exists. initView makes the pager, and initData attaches a FragmentPagerAdapter on the
 * child fragment manager, registers GroupPageListener and shows the start page. onPageSettled is
 * the one place where pages get onFragmentShow or onFragmentHide, keyed by currentIndex.
 */
package com.garveria.reader.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 用 ViewPager 承载一组 BaseFragment 的容器 Fragment (可滑动或 setCurrentItem 切换)
 */
public class BaseGroupFragment extends BaseFragment {

    private List<BaseFragment> fragments;
    private int defaultIndex;
    /**
     * -1 means no page has been shown yet, so the first settle hides nothing.
     */
    private int currentIndex = -1;
    private ViewPager viewPager;
    /** Set by setCurrentItem; GroupPageListener reports the settle once the pager is idle. */
    boolean pageSettlePending;
    OnPageSelectListener onPageSelectListener;

    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    /** 首次显示的页, 在 Fragment 创建前设置 */
    public void setDefaultIndex(int index) {
        this.defaultIndex = index;
    }

    public void setCallback(OnPageSelectListener listener) {
        this.onPageSelectListener = listener;
    }

    public void setCurrentItem(int index) {
        if (viewPager == null) {
            // Before initView there is no pager, so the index is kept and initData uses it as the
            // start page.
            defaultIndex = index;
            return;
        }
        if (viewPager.getCurrentItem() != index) {
            pageSettlePending = true;
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initView() {
        viewPager = new ViewPager(getActivity());
        // FragmentPagerAdapter names its pages after the pager's id, so it must have a fixed one.
        viewPager.setId(android.R.id.tabcontent);
        rootView = viewPager;
    }

    @Override
    protected void initData() {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? 0 : fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new GroupPageListener(this));
        viewPager.setCurrentItem(defaultIndex, false);
        // Called directly so the start page gets onFragmentShow even if no page change is
        // reported; a later report for the same position is dropped by the currentIndex check.
        onPageSettled(viewPager.getCurrentItem());
    }

    /** 页面被选中 (滑动尚未结束) */
    void onPageChanged(int position) {
    }

    /** 页面切换完成: 通知新旧页面的显示与隐藏 */
    void onPageSettled(int position) {
        // E.g. with currentIndex 0, a settle at 2 gives page 0 onFragmentHide and page 2
        // onFragmentShow; positions past the end of the list are ignored.
        if (position == currentIndex || fragments == null || position >= fragments.size()) {
            return;
        }
        if (currentIndex >= 0 && currentIndex < fragments.size()) {
            fragments.get(currentIndex).onFragmentHide();
        }
        currentIndex = position;
        fragments.get(position).onFragmentShow();
    }

    @Override
    public void onClick(View v) {
    }
}
