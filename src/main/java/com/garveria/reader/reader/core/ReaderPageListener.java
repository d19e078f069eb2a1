/*
 * Starts chapter loading as the reader pages through the adapter's three-chapter window. When the
 * last page of the previous chapter is selected it schedules a ForwardLoadTask, and when the first
 * page of the next chapter is selected it schedules a BackwardLoadTask. Both tasks run 500 ms
 * later on this listener's own handler, and the other callbacks do nothing.
 */
package com.garveria.reader.reader.core;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.garveria.reader.base.activity.ActivityHandler;
import com.garveria.reader.base.activity.MessageListener;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterPageBean;

/**
 * 阅读界面事件监听
 */

public class ReaderPageListener implements ViewPager.OnPageChangeListener, MessageListener {
    private ActivityHandler handler = new ActivityHandler(this);



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ChapterPager pageManager = ReaderManager.getInstance().getPageManager();

        // When the previous chapter has pages, the first condition follows from the second. With 0
        // pages the target becomes position −1, which never matches, so nothing loads.
        if (position < readerAdapter.getPrevChapter().getPageCount()
                && position == readerAdapter.getPrevChapter().getPageCount() - 1) {
            Chapter prevChapter = pageManager.findChapter(readerAdapter.getPrevChapter());
            ForwardLoadTask forwardPageTask = new ForwardLoadTask(this, pageManager, prevChapter, position);
            handler.postDelayed(forwardPageTask, 500);
        }

        if (position > readerAdapter.getPrevChapter().getPageCount() + readerAdapter.getCurrentChapter().getPageCount() - 1) {
            ChapterPageBean nextPageBean = readerAdapter.getNextChapter();
            int subPosition = position - readerAdapter.getPrevChapter().getPageCount() - readerAdapter.getCurrentChapter().getPageCount();
            // Only subPosition 0, the first page of the next chapter, starts a load; later pages
            // of that chapter do not.
            if (subPosition == 0) {
                Chapter nextChapter = pageManager.findChapter(nextPageBean);
                BackwardLoadTask backwardChapterTask = new BackwardLoadTask(this, pageManager, nextChapter, subPosition);
                handler.postDelayed(backwardChapterTask, 500);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMessage(Message msg) {

    }
}
