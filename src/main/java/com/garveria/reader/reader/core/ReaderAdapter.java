/*
 * Feeds a ViewPager with three chapters laid end to end: previous, current and next. Positions are
 * global across all three. instantiateItem maps each position to one chapter and a page inside it
 * by subtracting the page counts of the chapters before it, then inflates a ReaderPageView for
 * that page. getItemPosition always returns POSITION_NONE, so notifyDataSetChanged rebuilds every
 * page after the chapters shift.
 */
package com.garveria.reader.reader.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garveria.reader.R;
import com.garveria.reader.reader.bean.ChapterPageBean;
import com.garveria.reader.reader.bean.ReaderPageEvent;
import com.garveria.reader.reader.view.ReaderPageView;

import org.greenrobot.eventbus.EventBus;

public class ReaderAdapter extends PagerAdapter {
    /**
     * These are public fields, so other code may replace the beans; getCount handles null, but
     * instantiateItem does not.
     */
    public ChapterPageBean prevChapter = new ChapterPageBean();
    public ChapterPageBean currentChapter = new ChapterPageBean();
    public ChapterPageBean nextChapter = new ChapterPageBean();
    private Context context;

    public ChapterPageBean getPrevChapter() {
        return prevChapter;
    }

    public ChapterPageBean getCurrentChapter() {
        return currentChapter;
    }

    public ChapterPageBean getNextChapter() {
        return nextChapter;
    }

    public ReaderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (prevChapter != null) {
            count += prevChapter.getPageCount();
        }
        if (currentChapter != null) {
            count += currentChapter.getPageCount();
        }
        if (nextChapter != null) {
            count += nextChapter.getPageCount();
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ChapterPageBean pageBean = null;
        int pagePosition = 0;

        ReaderPageView view = (ReaderPageView) View.inflate(context, R.layout.view_reader_page, null);

        // Worked example with chapters of 3, 5 and 4 pages: position 2 is previous-chapter page 2,
        // position 6 is current-chapter page 3 (6−3), and position 9 is next-chapter page 1
        // (9−3−5).
        if (position < prevChapter.getPageCount()) {
            pageBean = prevChapter;
            pagePosition = position;
        }

        if (position > prevChapter.getPageCount() - 1
                && position < prevChapter.getPageCount() + currentChapter.getPageCount()) {
            pageBean = currentChapter;
            pagePosition = position - prevChapter.getPageCount();
        }

        // There is no upper bound check here; getCount keeps positions below the sum of all three
        // page counts.
        if (position > prevChapter.getPageCount() + currentChapter.getPageCount() - 1) {
            pageBean = nextChapter;
            pagePosition = position - prevChapter.getPageCount() - currentChapter.getPageCount();
        }

        view.showPage(pageBean, pagePosition);
        // Posts only when some subscriber exists, so no event object is created when nobody is
        // listening.
        if (EventBus.getDefault().hasSubscriberForEvent(ReaderPageEvent.class)) {
            EventBus.getDefault().post(new ReaderPageEvent());
        }

        container.addView(view);

        return view;
    }


}
