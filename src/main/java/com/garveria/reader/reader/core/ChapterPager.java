/*
 * Splits chapter text into screen-width lines and turns pages across the three chapter slots that
 * the reader adapter holds: previous, current and next. loadChapter and loadChapterBackward fetch
 * a chapter through the manager's loader. LoadChapterCallback then fills the current slot, and
 * preloadAdjacent fetches the neighbours, whose PreloadChapterCallback fills the next and previous
 * slots. Each slot is paginated once, from a cached page or by splitting the stored chapter file,
 * and drawPage later renders one page's slice of those lines onto a bitmap. initPaint must run
 * before paginate or drawPage because it sets the paint, config and lines per page they read.
 * Locked chapters reach the user through showResult.
 */
package com.garveria.reader.reader.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.garveria.reader.base.util.ScreenUtil;
import com.garveria.reader.base.util.ToastUtil;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.bean.ChapterContentResult;
import com.garveria.reader.reader.bean.ChapterPageBean;
import com.garveria.reader.reader.cache.ChapterFiles;
import com.garveria.reader.reader.cache.ChapterPageCache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles Required PageTurning Logic.
 */
public class ChapterPager {

    /**
     * Read by the posted tasks to open dialogs, launch pages and close the reader.
     */
    Activity activity;
    /**
     * Set by ChapterResultTask when a charged chapter's dialog opens, so showPendingResult can
     * show the same result again.
     */
    ChapterContentResult pendingResult;
    private TextPaint textPaint;
    /**
     * Copied from config in initPaint; paginate divides by it and drawPage multiplies by it, so it
     * must be positive before either runs.
     */
    private int linesPerPage;
    private ReaderConfig readerConfig;
    /**
     * True only between loadChapterBackward and a successful load, since loadChapter and
     * LoadChapterCallback both set it back to false.
     */
    public boolean isBackward;

    public ChapterPager(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null pendingResult posts a task that does nothing, because ChapterResultTask skips null
     * results.
     */
    public synchronized void showPendingResult() {
        showResult(pendingResult);
    }

    /**
     * The dialog opens from a task run through the manager's handler, not from this call directly.
     */
    synchronized void showResult(ChapterContentResult result) {
        ReaderManager.getInstance().getHandler().postSafely(new ChapterResultTask(this, result));

    }

    /**
     * Resets every slot bean that exists, then rebuilds the paint so the next paginate measures
     * with the current font settings.
     */
    public void resetPages() {
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ChapterPageBean currentBean = readerAdapter.getCurrentChapter();
        if (currentBean != null)
            currentBean.reset();
        ChapterPageBean prevBean = readerAdapter.getPrevChapter();
        if (prevBean != null)
            prevBean.reset();
        ChapterPageBean nextBean = readerAdapter.getNextChapter();
        if (nextBean != null)
            nextBean.reset();
        readerAdapter.notifyDataSetChanged();
        initPaint();
    }


    /**
     * Reads the saved chapter file, puts the title and a blank line in front, and breaks each
     * paragraph into lines no wider than the content width. Missing or empty content gives an
     * empty list, which paginate turns into zero pages. For title "T" and content "ab\ncd", the
     * paragraphs are "T\n", "\n", "ab\n" and "cd".
     */
    private List<String> splitContent(ChapterPageBean pageBean) {
        String content;
        String chapterId = pageBean.getChapterId();
        String bookId = ReaderSession.getInstance().getBookId();
        content = ChapterFiles.readContent(bookId, chapterId);
        List<String> contentLines = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            StringBuilder contentBuilder = new StringBuilder(pageBean.getTitle());
            contentBuilder.append("\n\n").append(content);
            content = contentBuilder.toString();
            int width = readerConfig.getContentWidth();
            List<String> textLines = new ArrayList<>();
            String[] paragraphs = content.split("\n");
            for (int i = 0; i < paragraphs.length; i++) {
                // Puts back the newline that split removed on every paragraph except the last, so
                // the concatenated lines in drawPage still break at paragraph ends.
                if (i != paragraphs.length - 1) {
                    paragraphs[i] = paragraphs[i] + "\n";
                }
                textLines.add(paragraphs[i]);
            }
            for (int i = 0; i < textLines.size(); i++) {
                String paragraph = textLines.get(i);
                while (paragraph.length() > 0) {
                    // breakText counts how many leading characters fit in the width. Those
                    // characters become one line and the rest is measured again, so a 50-character
                    // paragraph where 20 fit gives lines of 20, 20 and 10.
                    int fitCount = textPaint.breakText(paragraph, true, width, null);
                    if (fitCount <= paragraph.length()) {
                        contentLines.add(paragraph.substring(0, fitCount));
                        paragraph = paragraph.substring(fitCount, paragraph.length());
                    } else {
                        contentLines.add(paragraph);
                        break;
                    }
                }
            }
        }
        return contentLines;
    }


    /**
     * Moves back one item inside the loaded pages. Only at item 0 does it look at the chapter
     * before the current one.
     */
    public void prevPage() {
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        int currentItem = readerWidget.getCurrentItem();
        if (currentItem > 0) {
            readerWidget.setCurrentItem(currentItem - 1, true);
        } else {
            ChapterPageBean currentChapterBean = readerAdapter.getCurrentChapter();
            Chapter currentChapter = ReaderManager.getInstance().getPageManager().findChapter(currentChapterBean);
            Chapter prevChapter = ReaderManager.getInstance().getPageManager().getPreviousChapter(currentChapter);
            ChapterPageBean chapterPageBean = readerAdapter.getPrevChapter();
            // With no earlier chapter, the first call only sets pageTurning, and each later call
            // shows a toast.
            if (prevChapter == null || TextUtils.isEmpty(prevChapter.getChapterId())) {
                if (readerWidget.pageTurning) {
                    ToastUtil.show("已经是第一页了");
                } else {
                    readerWidget.pageTurning = true;
                }
            } else {
                // Shows the result that the previous slot kept when its preload came back locked.
                showResult(chapterPageBean.getResult());
            }
        }
    }

    /**
     * Moves forward one item while any remain. At the last item it either finishes the book or
     * shows the next slot's stored result.
     */
    public void nextPage() {
        ReaderWidget readerWidget = ReaderManager.getInstance().getReaderWidget();
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        int currentItem = readerWidget.getCurrentItem();
        if (currentItem < readerAdapter.getCount() - 1) {
            readerWidget.setCurrentItem(currentItem + 1, true);
        } else {
            ChapterPageBean currentChapterBean = readerAdapter.getCurrentChapter();
            Chapter currentChapter = ReaderManager.getInstance().getPageManager().findChapter(currentChapterBean);
            Chapter nextChapter = ReaderManager.getInstance().getPageManager().getNextChapter(currentChapter);
            if (nextChapter == null || TextUtils.isEmpty(nextChapter.getChapterId())) {
                // Runs 500 ms later when there is no next chapter or its id is empty.
                ReaderManager.getInstance().getHandler().postDelayed(new ReadThroughTask(this), 500);
            } else {
                showResult(readerAdapter.getNextChapter().getResult());
            }
        }
    }

    /**
     * Matches the current slot's chapter id against the session list, and returns null when there
     * is no slot or no match.
     */
    public Chapter getCurrentChapter() {
        ReaderAdapter readerAdapter = ReaderManager.getInstance().getAdapter();
        ChapterPageBean currentChapterBean = readerAdapter.getCurrentChapter();
        List<Chapter> chapters = ReaderSession.getInstance().getChapters();
        if (currentChapterBean != null)
            for (int i = 0; i < chapters.size(); i++) {
                if (currentChapterBean.getChapterId().equals(chapters.get(i).getChapterId()))
                    return chapters.get(i);
            }
        return null;
    }

    /**
     * indexOf matches with equals. A chapter that is not in the list gives -1, so a non-empty list
     * returns its first chapter.
     */
    public Chapter getNextChapter(Chapter currentChapter) {
        int index = ReaderSession.getInstance().getChapters().indexOf(currentChapter);
        if (index < ReaderSession.getInstance().getChapters().size() - 1)
            return ReaderSession.getInstance().getChapters().get(index + 1);
        else
            return null;
    }

    /**
     * A chapter at index 0 or not in the list gives -1 or 0 here, so the result is null.
     */
    public Chapter getPreviousChapter(Chapter currentChapter) {
        int index = ReaderSession.getInstance().getChapters().indexOf(currentChapter);
        if (index > 0)
            return ReaderSession.getInstance().getChapters().get(index - 1);
        else
            return null;
    }

    /**
     * currentChapterBean must not be null. Returns null when no chapter id matches.
     */
    public Chapter findChapter(ChapterPageBean currentChapterBean) {
        List<Chapter> chapters = ReaderSession.getInstance().getChapters();
        for (int i = 0; i < chapters.size(); i++) {
            if (currentChapterBean.getChapterId().equals(chapters.get(i).getChapterId()))
                return chapters.get(i);
        }
        return null;
    }

    /**
     * currentPage is zero-based. For 3 pages and currentPage 0, the value 33.333… rounds half up
     * to "33.33%", and 4 pages at currentPage 1 give "50.0%". totalPage must be positive, because
     * zero produces Infinity, which the BigDecimal constructor rejects with NumberFormatException.
     */
    public String formatProgress(int totalPage, int currentPage) {
        BigDecimal b = new BigDecimal((currentPage + 1) * 100.0f / (totalPage));
        float progress = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return progress + "%";
    }

    /**
     * Rebuilds the paint from the current config and refreshes linesPerPage. Lines measured before
     * this call keep their old widths until they are paginated again.
     */
    public void initPaint() {
        readerConfig = ReaderConfig.getInstance();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(readerConfig.getFontSizePx());
        textPaint.setColor(readerConfig.getTextColor());
        linesPerPage = readerConfig.getLinesPerPage();

    }

    /**
     * A cached page for the same chapter id supplies both line list and page count. Otherwise the
     * count is the ceiling of lines over lines per page, so 45 lines at 20 per page give (45 + 19)
     * / 20 = 3 pages.
     */
    public void paginate(ChapterPageBean pageBean) {
        ChapterPageBean cachePage = ChapterPageCache.getInstance().getPage(pageBean.getChapterId());
        if (cachePage != null) {
            pageBean.setPageCount(cachePage.getPageCount());
            pageBean.setContentLines(cachePage.getContentLines());
        } else {
            List<String> lines = splitContent(pageBean);
            pageBean.setContentLines(lines);
            int pageCount = (lines.size() + linesPerPage - 1) / linesPerPage;
            pageBean.setPageCount(pageCount);
        }
    }

    /**
     * 加载章节
     */
    public void loadChapter(Chapter chapter, int pageIndex) {
        // Marks a forward load. The callback clears the flag again once the load succeeds.
        isBackward = false;
        String bookId = ReaderSession.getInstance().getBookId();

        // The callback gets the requested chapter and page index, fills the current slot and then
        // starts the neighbour preloads.
        ReaderManager.getInstance().getLoader().loadChapterContent(bookId, chapter.getChapterId(), new LoadChapterCallback(this, chapter, pageIndex));
    }


    /**
     * 加载章节
     */
    public void loadChapterBackward(Chapter chapter, int pageIndex) {
        // Sends the same request as loadChapter and differs only in setting the flag.
        isBackward = true;
        String bookId = ReaderSession.getInstance().getBookId();

        ReaderManager.getInstance().getLoader().loadChapterContent(bookId, chapter.getChapterId(), new LoadChapterCallback(this, chapter, pageIndex));
    }

    /**
     * 加载章节
     */
    public void preloadPrevious(Chapter currentChapter, int pageIndex) {
        ChapterLoader loader = ReaderManager.getInstance().getLoader();
        String bookId = ReaderSession.getInstance().getBookId();
        Chapter prevChapter = getPreviousChapter(currentChapter);
        if (prevChapter != null) {
            loader.loadChapterContent(bookId, prevChapter.getChapterId(), new PreloadChapterCallback(this, prevChapter, pageIndex, -1));
        }
    }

    /**
     * 预加载章节
     */
    public void preloadAdjacent(Chapter currentChapter, int pageIndex) {
        ChapterLoader loader = ReaderManager.getInstance().getLoader();
        String bookId = ReaderSession.getInstance().getBookId();
        Chapter prevChapter = getPreviousChapter(currentChapter);
        Chapter nextChapter = getNextChapter(currentChapter);
        if (nextChapter != null) {
            loader.loadChapterContent(bookId, nextChapter.getChapterId(), new PreloadChapterCallback(this, nextChapter, pageIndex, 1));
        } else if (prevChapter != null) {
            loader.loadChapterContent(bookId, prevChapter.getChapterId(), new PreloadChapterCallback(this, prevChapter, pageIndex, -1));
        }
    }

    public void drawPage(ChapterPageBean chapterPageBean, Bitmap bitmap, int pageIndex) {

        int beginLine = pageIndex * linesPerPage;
        int endLine = beginLine + linesPerPage;

        // Pulls the start back to the last line and cuts the end to the list size, so a page index
        // past the end still draws the final line.
        beginLine = beginLine > chapterPageBean.getContentLines().size() - 1 ? chapterPageBean.getContentLines().size() - 1 : beginLine;
        endLine = endLine > chapterPageBean.getContentLines().size() ? chapterPageBean.getContentLines().size() : endLine;

        List<String> strings = chapterPageBean.getContentLines().subList(beginLine, endLine);
        Canvas canvas = new Canvas(bitmap);
        StringBuilder allString = new StringBuilder("");
        for (int p = 0; p < strings.size(); p++) {
            allString.append(strings.get(p));
        }
        // Reapplies size and colour from config for each draw. The line breaks still come from the
        // paint that paginate used.
        textPaint.setTextSize(readerConfig.getFontSizePx());
        textPaint.setColor(readerConfig.getTextColor());
        // The lines are joined without separators and laid out again at the same content width,
        // with a 0.95 line-spacing multiplier plus the configured gap.
        StaticLayout staticLayout = new StaticLayout(allString,
                textPaint,
                readerConfig.getContentWidth(),
                Layout.Alignment.ALIGN_NORMAL, 0.95f, readerConfig.getLineGap(), false);
        // Moves the canvas by the left padding, and by the top padding plus 20 dp, before drawing.
        canvas.translate(readerConfig.getPaddingLeft(), readerConfig.getPaddingTop() + ScreenUtil.dpToPx(20.0F));
        staticLayout.draw(canvas);
    }
}
