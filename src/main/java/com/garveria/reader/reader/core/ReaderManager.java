/*
 * Process-wide reader coordinator that init builds for one activity. It creates the ViewPager
 * widget, chapter pager, adapter, loader and page listener, and wires them together. Chapters are
 * opened by id or from the saved progress JSON. getReadPosition produces the same JSON shape: a
 * chapterId plus the page index inside that chapter. init must run before any open or position
 * call, and destroy drops the instance so the next getInstance builds a fresh one.
 */
package com.garveria.reader.reader.core;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.base.activity.ActivityHandler;
import com.garveria.reader.base.activity.MessageListener;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterPageBean;

import java.util.List;

/**
 * 单例阅读管理器
 */
public class ReaderManager implements MessageListener {

    /**
     * Created lazily by getInstance and cleared only by destroy.
     */
    private static ReaderManager sInstance = null;

    private ReaderWidget readerWidget;
    private ChapterLoader loader;
    private ChapterPager pageManager;
    private ReaderAdapter readerAdapter;
    private ReaderPageListener pageListener;
    /**
     * Created in the constructor. Messages it delivers reach onMessage, which ignores them.
     */
    private ActivityHandler handler;

    private Activity activity;
    // 是否已经购买
    private boolean unlocked = false;

    private ReaderManager() {
        handler = new ActivityHandler(this);
    }

    public static synchronized ReaderManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReaderManager();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        this.activity = activity;

        ReaderConfig readerConfig = ReaderConfig.getInstance();
        readerConfig.init(activity);

        // Every component is replaced, so calling init again rebuilds the whole reader for the new
        // activity.
        readerWidget = new ReaderWidget(activity);
        // 初始化章节分页器
        pageManager = new ChapterPager(activity);
        // 初始化 ViewPager 适配器
        readerAdapter = new ReaderAdapter(activity);
        readerWidget.setAdapter(readerAdapter);
        // 初始化章节加载器
        loader = new ChapterLoader();

        // 设置 ViewPager 滚动改变监听器
        pageListener = new ReaderPageListener();
        readerWidget.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onMessage(Message message) {

    }

    /**
     * backward true loads through loadChapterBackward, and false through loadChapter.
     */
    public void openChapter(Chapter chapter, int page, boolean backward) {
        if (backward) {
            pageManager.loadChapterBackward(chapter, page);
        } else {
            pageManager.loadChapter(chapter, page);
        }
    }

    public void openChapterById(String chapterId) {
        int index = 0;

        // 章节 id 为空时，读取保存的阅读进度
        if (TextUtils.isEmpty(chapterId)) {
            // Saved progress looks like {"chapterId":"c7","progress":3}, which opens chapter c7 at
            // page 3.
            String progress = ShelfManager.getInstance(activity).getReadProgress(ReaderSession.getInstance().getBookId());
            if (!TextUtils.isEmpty(progress)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(progress);
                    chapterId = jsonObject.getString("chapterId");
                    index = jsonObject.getInteger("progress");
                } catch (Exception e) {
                    e.printStackTrace();
                    index = 0;
                }
            }
        }

        Chapter current = null;
        if (!TextUtils.isEmpty(chapterId)) {
            // 有可能还是拿不到章节 id
            List<Chapter> chapters = ReaderSession.getInstance().getChapters();
            for (int i = 0; i < chapters.size(); i++) {
                if (chapterId.equals(chapters.get(i).getChapterId())) {
                    current = chapters.get(i);
                    break;
                }
            }
        }
        // Falls back to the first chapter, which needs a non-empty list for get(0).
        if (current == null) {
            // 如果拿不到什么的时候，那就只能加载第一章了
            current = ReaderSession.getInstance().getChapters().get(0);
        }

        // The parsed page index is kept even when the saved chapter is not found and the first
        // chapter is used instead. Opening always goes through the backward path.
        openChapter(current, index, true);
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void reloadPage() {
        pageManager.initPaint();
    }

    public String getReadPosition() {
        ChapterPager chapterPager = ReaderManager.getInstance().getPageManager();
        ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        // Returns an empty string before init has created the pager.
        if (chapterPager == null) {
            return "";
        }
        ChapterPageBean currentChapterBean = adapter.getCurrentChapter();
        // This is the page inside the current chapter: item 14 with a 10-page previous chapter
        // gives progress 4.
        int chapterPageIndex = readerWidget.getCurrentItem() - adapter.getPrevChapter().getPageCount();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chapterId", currentChapterBean.getChapterId());
        jsonObject.put("progress", chapterPageIndex);
        return jsonObject.toString();
    }

    public ReaderWidget getReaderWidget() {
        return readerWidget;
    }

    public ChapterPager getPageManager() {
        return pageManager;
    }

    public ChapterLoader getLoader() {
        return loader;
    }

    public ReaderAdapter getAdapter() {
        return readerAdapter;
    }

    public ActivityHandler getHandler() {
        return handler;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void destroy() {
        // If loader is null because init never ran, the exception is caught before sInstance is
        // cleared, so the old instance remains.
        try {
            loader.unsubscribeAll();
            sInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
