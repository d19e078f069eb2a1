/*
 * Checks the rules the reader's paging rests on, using native graphics so text is really measured.
 * The first test writes a chapter file straight to its cache path and paginates it with
 * ChapterPager at two font sizes. It checks the resulting lines against a TextPaint of the same
 * size. The second test drives ReaderActivity back from the first page of a bought book and
 * forward past the end of its last chapter.
 */
package com.garveria.reader.reader.core;

import android.content.Intent;
import android.text.TextPaint;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.html.HtmlActivity;
import com.garveria.reader.reader.activity.ReaderActivity;
import com.garveria.reader.reader.bean.ChapterPageBean;
import com.garveria.reader.reader.cache.ChapterFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.garveria.reader.reader.activity.ReaderActivityTest.book;
import static com.garveria.reader.reader.activity.ReaderActivityTest.openReader;
import static com.garveria.reader.reader.activity.ReaderActivityTest.tapPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the reader's paging rests on: line breaking and page counts, and the ends of a book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterPagerTest extends AppTestSupport {

    @Test
    public void linesFitTheWidthKeepTheTextAndFillPages() throws Exception {
        ReaderConfig config = ReaderConfig.getInstance();
        // ReaderConfig is initialised and the session's book id is set to t1, the same id used for
        // the content path below.
        config.init(RuntimeEnvironment.getApplication());
        ReaderSession.getInstance().setBookId("t1");
        StringBuilder text = new StringBuilder();
        // Thirty paragraphs, each starting with two ideographic spaces and ending with a newline,
        // give enough text for several pages at either size.
        for (int i = 0; i < 30; i++) {
            text.append("\u3000\u3000第").append(i).append("段，风从窗缝里钻进来，吹得桌上的灯火忽明忽暗。\n");
        }
        Files.write(Paths.get(ChapterFiles.getContentPath("t1", "c1")), text.toString().getBytes(StandardCharsets.UTF_8));
        ChapterPager pager = new ChapterPager(null);
        int pagesAt18 = 0;
        for (int size : new int[]{18, 30}) {
            config.setFontSize(size);
            // initPaint follows each setFontSize so that the pager measures with the new size.
            pager.initPaint();
            ChapterPageBean bean = new ChapterPageBean();
            bean.setChapterId("c1");
            bean.setTitle("第一章");
            pager.paginate(bean);

            TextPaint paint = new TextPaint();
            paint.setTextSize(config.getFontSizePx());
            StringBuilder joined = new StringBuilder();
            for (String line : bean.getContentLines()) {
                // Each line, with its newline removed, must measure no wider than the content
                // width at the current font size.
                assertTrue(line, paint.measureText(line.replace("\n", "")) <= config.getContentWidth());
                joined.append(line);
            }
            // The joined lines give back the title, a blank line and the text with outer
            // whitespace trimmed, so line breaking neither drops nor adds characters.
            assertEquals(("第一章\n\n" + text).trim(), joined.toString());
            int lines = bean.getContentLines().size(), perPage = config.getLinesPerPage();
            // The page count is the ceiling of lines over lines per page: 61 lines at 20 per page
            // gives (61 + 19) / 20 = 4.
            assertEquals((lines + perPage - 1) / perPage, bean.getPageCount());
            // Size 30 must need more pages than size 18. pagesAt18 starts at 0, so the first size
            // always passes this check.
            assertTrue(bean.getPageCount() > pagesAt18);
            pagesAt18 = bean.getPageCount();
        }
        // With three pages, index 0 formats as 33.33% and index 2 as 100.0%, so the page being
        // shown counts as read.
        assertEquals("33.33%", pager.formatProgress(3, 0));
        assertEquals("100.0%", pager.formatProgress(3, 2));
    }

    @Test
    public void firstPageOfBookToastsAndEndOfLastChapterOpensReadThroughPage() throws Exception {
        String token = loginNewGuest().token;
        paidRecharge(token);
        // The buyBook call is stubbed for this guest's token, and chapter 20 then opens without a
        // buy dialog.
        stubCall("/book/buyBook.go?bookId=37163&token=" + token);
        ActivityController<ReaderActivity> first = openReader(book("37163", "37163-1"));
        waitFor(() -> ReaderManager.getInstance().getAdapter().getNextChapter().getPageCount() > 0);
        // Tapping back at the left edge from the book's opening chapter ends in the first-page
        // toast rather than a chapter change.
        tapPage(0.1f);
        tapPage(0.1f);
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        first.pause().stop().destroy();

        final ActivityController<ReaderActivity> last = openReader(book("37163", "37163-20"));
        final ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        // Paging forward only starts once 37163-19 is loaded as the previous chapter, so the
        // neighbours are in place.
        waitFor(() -> "37163-19".equals(adapter.getPrevChapter().getChapterId()));
        for (int i = 0; i < adapter.getCurrentChapter().getPageCount(); i++) {
            tapPage(0.9f);
        }
        // Paging past the final chapter finishes the reader, starts HtmlActivity on the
        // readThrough page and leaves the book on the shelf.
        waitFor(() -> last.get().isFinishing());
        Intent next = shadowOf(last.get()).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("htmlPath").contains("readThrough.go?bookId=37163"));
        assertTrue(ShelfManager.getInstance(last.get()).isBookOnShelf("37163"));
        last.pause().stop().destroy();
    }
}
