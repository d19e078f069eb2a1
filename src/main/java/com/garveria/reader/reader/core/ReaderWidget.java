/*
 * ViewPager for the reader that registers a PageChangeListener on itself and turns pages through
 * the shared ChapterPager. turnPage lets only the first call through until turnHandled is reset.
 * The method is synchronized, so two threads cannot both pass that check.
 */
package com.garveria.reader.reader.core;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.garveria.reader.base.activity.MessageListener;
import com.garveria.reader.base.util.LogUtil;

/**
 * 阅读器部 主VIew
 */

public class ReaderWidget extends ViewPager implements MessageListener {
    public boolean pageTurning = false;
    private OnPageChangeListener pageChangeListener;

    public ReaderWidget(Context context) {
        super(context);
        pageChangeListener = new PageChangeListener(this);
        addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Once turnHandled is true, turnPage does nothing until something sets it back to false.
     */
    boolean turnHandled = false;
    int lastOffsetPixels = 0;

    synchronized void turnPage(boolean next) {

        if (turnHandled) {
            return;
        }

        turnHandled = true;
        if (next) {
            // Each branch fetches the page manager at call time instead of keeping one, so it
            // always uses whatever ReaderManager holds at that moment.
            ChapterPager pageManager = ReaderManager.getInstance().getPageManager();
            pageManager.nextPage();
        } else {
            LogUtil.debug("监听事件，认为该上一页了");
            ChapterPager pageManager = ReaderManager.getInstance().getPageManager();
            pageManager.prevPage();
        }
    }

    @Override
    public void onMessage(Message msg) {

    }
}
