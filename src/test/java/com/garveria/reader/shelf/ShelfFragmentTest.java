/*
 * Robolectric tests of the shelf. The first checks that ShelfBookDao gives a saved book back both
 * by id and in the full listing. The second starts the app past its gift offer, opens the shelf
 * tab and drives ShelfFragment through its grid, reading the fragment's books list and the grid
 * adapter side by side. Its steps must stay in this order, because each one leans on the state the
 * one before it left.
 */
package com.garveria.reader.shelf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.MainActivity;
import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfBookDao;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.reader.activity.ReaderActivity;
import com.garveria.reader.reader.core.ReaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest extends AppTestSupport {

    /**
     * Returns the first ShelfFragment among the child fragments of whatever fragment fills
     * activity_main_content_fl, and fails the test with an AssertionError instead of returning
     * null.
     */
    static ShelfFragment shelfOf(MainActivity main) {
        Fragment group = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_fl);
        for (Fragment f : group.getChildFragmentManager().getFragments()) {
            if (f instanceof ShelfFragment) {
                return (ShelfFragment) f;
            }
        }
        throw new AssertionError("no shelf fragment");
    }

    /**
     * Finds the book's index in shelf.books by exact id. The test reuses this index as the grid
     * position, which holds only while the adapter lists the books first, in the same order.
     */
    static int positionOf(ShelfFragment shelf, String bookId) {
        for (int i = 0; i < shelf.books.size(); i++) {
            if (shelf.books.get(i).getBookId().equals(bookId)) {
                return i;
            }
        }
        throw new AssertionError("not on shelf: " + bookId);
    }

    /** The shelf's storage gives a book back with the directory it stored. */
    @Test
    public void storedBookReadsBackWithItsDirectory() {
        ShelfBook book = new ShelfBook();
        book.setBookId("32132");
        book.setBookDir("/books/32132");
        ShelfBookDao dao = ShelfBookDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveBook(book);
        assertEquals("/books/32132", dao.getBook("32132").getBookDir());
        assertEquals("/books/32132", dao.getAllBooks().get(0).getBookDir());
    }

    @Test
    public void shelfListsBooksWithNewTagOpensReaderEditRecommendAndRefreshes() throws Exception {
        // read up to chapter 28 of the stub's 30: the server counts 2 new chapters
        ShelfManager.getInstance(RuntimeEnvironment.getApplication()).addBook("26468", "校花的贴身高手", "", 28);
        // Night mode is set on the shared ReaderConfig before the app starts, so the shelf comes
        // up in night mode and the icon check below finds the icon shown.
        ReaderConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ReaderConfig.getInstance().setNightMode(true);
        final MainActivity main = mainPastGiftOffer(startApp());
        main.findViewById(R.id.tab_shelf_rl).performClick();
        final ShelfFragment shelf = shelfOf(main);
        final GridView grid = (GridView) shelf.getView().findViewById(R.id.gridView);
        // Six books give seven adapter items, the seventh being the add tile at position 6. Adding
        // 26468 before start still leaves six, as it is one of StubBooks' six books.
        assertEquals(6, shelf.books.size());
        assertEquals(7, grid.getAdapter().getCount());

        final int pos = positionOf(shelf, "26468");
        // The update count arrives later, so the test polls for it. If the shelf reports index 28,
        // the stub server's updatedCounts counts the chapters with idx above it, 29 and 30, giving
        // 2.
        waitFor(() -> shelf.books.get(pos).getUpdateCount() == 2);
        // getView builds a fresh cell rather than reading the one on screen, and this same view
        // object is what the tap below receives.
        View cell = grid.getAdapter().getView(pos, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.new_tag).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(positionOf(shelf, "32132"), null, grid)
                .findViewById(R.id.new_tag).getVisibility());

        // tap: the reader opens on that book, the tag goes
        grid.performItemClick(cell, pos, pos);
        // getNextStartedActivity removes the intent from Robolectric's queue, so the long-press
        // step sees only the edit page's start.
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("26468", ((ShelfBook) reader.getSerializableExtra("shelfBook")).getBookId());
        // This is checked on the very view passed to performItemClick, not on a rebuilt cell.
        assertEquals(View.GONE, cell.findViewById(R.id.new_tag).getVisibility());

        // long press: the edit page with that book
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell, pos, pos));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ShelfEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("26468", edit.getStringExtra("bookId"));

        // the add tile: the recommend tab
        grid.performItemClick(null, 6, 6);
        // Position 6 is the add tile. The main ViewPager's switch to page 1 may land after the
        // click returns, hence the wait.
        final ViewPager pager = (ViewPager) main.findViewById(android.R.id.tabcontent);
        waitFor(() -> pager.getCurrentItem() == 1);

        // night mode icon: shown, a tap turns night mode off and hides it
        View nightIcon = shelf.getView().findViewById(R.id.reader_mode_iv);
        assertEquals(View.VISIBLE, nightIcon.getVisibility());
        nightIcon.performClick();
        assertEquals(View.GONE, nightIcon.getVisibility());
        assertFalse(ReaderConfig.getInstance().isNightMode());

        // pull to refresh reads the shelf from the database again
        ShelfBook book = new ShelfBook();
        book.setBookId("9");
        book.setBookName("新书");
        ShelfBookDao.getInstance(main).saveBook(book);
        assertEquals(6, shelf.books.size());
        // setRefreshing(true) stands in for the pull, and onRefresh is called directly. The
        // spinner going off is taken as the end of the reload from the database.
        shelf.refreshLayout.setRefreshing(true);
        shelf.onRefresh();
        waitFor(() -> !shelf.refreshLayout.isRefreshing());
        // The new book plus the add tile, which is still last, make seven books and eight items.
        assertEquals(7, shelf.books.size());
        assertEquals(8, grid.getAdapter().getCount());
    }
}
