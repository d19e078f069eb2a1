/*
 * Builds DetailDirectoryActivity from the same extras a store page passes, then waits for its
 * chapter list to fill from the stub server. A tap on a row must start ReaderActivity with a
 * ShelfBook aimed at that chapter. A book id the stub server does not know must end in the failure
 * toast.
 */
package com.garveria.reader.html;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.reader.activity.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A book's catalog from the store; a chapter tap opens the reader there. */
@RunWith(RobolectricTestRunner.class)
public class DetailDirectoryActivityTest extends AppTestSupport {

    /**
     * maxChapterIndex 30 is both the row count the list must reach and the local last index that
     * the reader receives.
     */
    private static DetailDirectoryActivity open(String bookId) {
        // as the page's openCatalog call starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailDirectoryActivity.class)
                .putExtra("bookId", bookId).putExtra("bookName", "校花的贴身高手")
                .putExtra("coverUrl", "cover.jpg").putExtra("maxChapterIndex", 30);
        return Robolectric.buildActivity(DetailDirectoryActivity.class, intent).setup().get();
    }

    @Test
    public void catalogListsChaptersTapOpensReaderFailureShowsToast() throws Exception {
        startApp();
        final DetailDirectoryActivity catalog = open("26468");
        final ListView list = catalog.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 30);
        assertEquals("校花的贴身高手", ((TextView) catalog.findViewById(R.id.common_title)).getText().toString());
        // Position 2, the third row, holds chapter id 26468-3; the tap below uses the same
        // position.
        assertEquals("26468-3", catalog.chapters.get(2).getChapterId());

        // The item click is made with no row view and with both the position and the id set to 2.
        list.performItemClick(null, 2, 2);
        Intent reader = shadowOf(catalog).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        ShelfBook book = (ShelfBook) reader.getSerializableExtra("shelfBook");
        assertEquals("26468", book.getBookId());
        assertEquals("26468-3", book.getTargetChapterId());
        // The catalog's maxChapterIndex of 30 reaches the reader as the book's local last index.
        assertEquals(30, book.getLocalLastIndex());

        // a book the store doesn't know: the catalog call fails
        open("1");
        waitFor(() -> "获取目录失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
