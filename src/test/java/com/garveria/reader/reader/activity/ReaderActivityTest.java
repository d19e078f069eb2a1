/*
 * Tests ReaderActivity as other pages start it, with native graphics so chapters split into real
 * pages. openReader builds the reader from the intent ReaderActivity.start sends. tapPage taps the
 * page that is showing, and chapters reads the previous, current and next chapter ids the adapter
 * holds. Both come from the ReaderManager singleton, so they follow the reader opened last. The
 * widget's current item counts pages across the three chapters, so an index equal to the previous
 * chapter's page count is the first page of the current chapter. The tests cover the login check,
 * page turns across chapters, the back dialog and saved progress, offline reading from the seeded
 * catalog, and an unknown book.
 */
package com.garveria.reader.reader.activity;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.personal.LoginActivity;
import com.garveria.reader.reader.cache.ChapterFiles;
import com.garveria.reader.reader.core.ReaderAdapter;
import com.garveria.reader.reader.core.ReaderManager;
import com.garveria.reader.reader.core.ReaderSession;
import com.garveria.reader.reader.core.ReaderWidget;
import com.garveria.reader.reader.view.ReaderPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader, from ReaderActivity.start. Real text measuring, so chapters have several pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest extends AppTestSupport {

    /** Opens the reader for the book through ReaderActivity.start from another activity. */
    public static ActivityController<ReaderActivity> openReader(ShelfBook book) {
        // A plain Activity hosts the start call, and the intent it starts is used to build the
        // reader.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderActivity.start(host, book);
        return Robolectric.buildActivity(ReaderActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** A tap on the shown page at the given fraction of the screen width. */
    public static void tapPage(float xFraction) {
        ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
        View page = widget.getChildAt(0);
        // The shown page is the child whose left edge equals the widget's scroll; child 0 is kept
        // if none matches.
        for (int i = 0; i < widget.getChildCount(); i++) {
            if (widget.getChildAt(i).getLeft() == widget.getScrollX()) page = widget.getChildAt(i);
        }
        // x is the given fraction of the screen width, and y is fixed at 100.
        float x = page.getResources().getDisplayMetrics().widthPixels * xFraction;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        // The up comes 50 ms after the down at the same point, so it is a tap, not a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        // Idling the main looper lets the page turn run before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ShelfBook book(String bookId, String targetChapterId) {
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookName("book " + bookId);
        book.setTargetChapterId(targetChapterId);
        return book;
    }

    @Test
    public void loginCheckThenChosenChapterPagedAcrossChaptersAndBackAddsToShelf() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderActivity.start(host, book("26468", "26468-2"));
        // With no user logged in, start sends the host to LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        loginNewGuest();
        ActivityController<ReaderActivity> controller = openReader(book("26468", "26468-2"));
        final ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        final ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
        waitFor(() -> chapters(adapter).equals("26468-1 26468-2 26468-3"));
        // The current item is the previous chapter's page count, so the reader opens on page 0 of
        // 26468-2.
        assertEquals(adapter.getPrevChapter().getPageCount(), widget.getCurrentItem());
        ReaderPageView page = (ReaderPageView) widget.getChildAt(0);
        // With native graphics the page's image view has a drawable.
        assertNotNull(((ImageView) page.findViewById(R.id.reader_page_iv)).getDrawable());

        // taps on the right third turn the pages up to the next chapter, which then becomes current
        int pages = adapter.getCurrentChapter().getPageCount();
        assertTrue(pages > 1);
        // pages taps: the first pages-1 turn within chapter 2, and the last moves onto chapter 3's
        // first page.
        for (int i = 0; i < pages; i++) {
            tapPage(0.9f);
        }
        waitFor(() -> chapters(adapter).equals("26468-2 26468-3 26468-4")
                && widget.getCurrentItem() == adapter.getPrevChapter().getPageCount());
        // a tap on the left third goes back to the last page of chapter 2
        tapPage(0.1f);
        // After the step back, the previous chapter is 26468-1 again, so the last page of chapter
        // 2 is its page count plus pages minus 1.
        waitFor(() -> chapters(adapter).equals("26468-1 26468-2 26468-3")
                && widget.getCurrentItem() == adapter.getPrevChapter().getPageCount() + pages - 1);

        // not on the shelf: back asks, and "add" puts it there; pausing then saves the position
        controller.get().onBackPressed();
        // right_tv is the add button in this dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        assertTrue(controller.get().isFinishing());
        // The pause in this lifecycle is what saves the position.
        controller.pause().stop().destroy();
        ShelfManager shelf = ShelfManager.getInstance(host);
        assertTrue(shelf.isBookOnShelf("26468"));
        JSONObject progress = JSON.parseObject(shelf.getReadProgress("26468"));
        assertEquals("26468-2", progress.getString("chapterId"));
        // progress is the page index within the chapter, here the last page, pages-1.
        assertEquals(pages - 1, progress.getIntValue("progress"));
    }

    /** The ids of the previous, current and next chapter the adapter holds. */
    public static String chapters(ReaderAdapter adapter) {
        return adapter.getPrevChapter().getChapterId() + " " + adapter.getCurrentChapter().getChapterId() + " "
                + adapter.getNextChapter().getChapterId();
    }

    /** The seeded catalog, cut here to five of the store's thirty chapters, is what the reader reads offline, and only then. */
    @Test
    public void seededBookOpensOfflineAtSavedPageAndOnlineFromTheStore() throws Exception {
        startApp();
        NetworkInfo online = setNetwork(null);
        // The stored catalog keeps only the first five chapters, 26468-1 to 26468-5.
        ChapterFiles.saveChapters("26468", ChapterFiles.loadChapters("26468").subList(0, 5));
        ShelfManager shelf = ShelfManager.getInstance(RuntimeEnvironment.getApplication());
        // The saved position is chapter 26468-4, page 2.
        shelf.updateReadProgress("26468", "{\"chapterId\":\"26468-4\",\"progress\":2}");
        ShelfBook book = null;
        // book stays null if the shelf has no entry for 26468.
        for (ShelfBook b : shelf.getAllBooks()) {
            if (b.getBookId().equals("26468")) book = b;
        }
        ActivityController<ReaderActivity> controller = openReader(book);
        final ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        // 26468-5 is the last chapter kept, and it is available offline.
        waitFor(() -> chapters(adapter).equals("26468-3 26468-4 26468-5"));
        assertTrue(adapter.getCurrentChapter().getPageCount() > 2);
        // Page 2 of 26468-4 is the previous chapter's page count plus 2.
        assertEquals(adapter.getPrevChapter().getPageCount() + 2, ReaderManager.getInstance().getReaderWidget().getCurrentItem());
        // Offline, the session's catalog is the five stored chapters.
        assertEquals(5, ReaderSession.getInstance().getChapters().size());

        // a book on the shelf leaves without asking, and stays there
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // No dialog was shown, since the book is already on the shelf.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shelf.isBookOnShelf("26468"));
        controller.pause().stop().destroy();

        setNetwork(online);
        controller = openReader(book);
        // Online, the session loads the store's full catalog of 30 chapters.
        waitFor(() -> ReaderSession.getInstance().getChapters().size() == 30);
        controller.pause().stop().destroy();
    }

    @Test
    public void bookTheServerDoesNotKnowLeavesWithToast() throws Exception {
        loginNewGuest();
        // The book id 99999 has no target chapter.
        ActivityController<ReaderActivity> controller = openReader(book("99999", null));
        // The reader closes on its own after the catalog request fails.
        waitFor(() -> controller.get().isFinishing());
        assertEquals("获取目录失败", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
