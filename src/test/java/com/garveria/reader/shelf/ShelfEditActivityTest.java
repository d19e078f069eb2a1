/*
 * Seeds the shelf with three books and opens ShelfEditActivity for one of them. It drives
 * selection through grid taps and the select-all and delete buttons, reading the delete label's
 * count and enabled state after each step. Deletion is checked against the books ShelfManager
 * holds. A second activity built from the same intent checks that cancel deletes nothing.
 */
package com.garveria.reader.shelf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shelf edit page opened by a long press on a book. */
@RunWith(RobolectricTestRunner.class)
public class ShelfEditActivityTest extends AppTestSupport {

    /**
     * Ids of every book ShelfManager holds, in the order it returns them.
     */
    private static List<String> shelfIds() {
        List<String> ids = new ArrayList<>();
        for (ShelfBook book : ShelfManager.getInstance(RuntimeEnvironment.getApplication()).getAllBooks()) {
            ids.add(book.getBookId());
        }
        return ids;
    }

    /**
     * Finds the book's position in the activity's own books list and clicks that grid item. It
     * throws if the book is not listed, so a mistyped id cannot pass as a tap that did nothing.
     */
    private static void tap(ShelfEditActivity edit, String bookId) {
        GridView grid = edit.findViewById(R.id.gridView);
        for (int i = 0; i < edit.books.size(); i++) {
            if (edit.books.get(i).getBookId().equals(bookId)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("not listed: " + bookId);
    }

    @Test
    public void selectSelectAllDeleteAndCancel() {
        ShelfManager shelf = ShelfManager.getInstance(RuntimeEnvironment.getApplication());
        shelf.addBook("32132", "宁小闲御神录", "", 1);
        shelf.addBook("43257", "圣墟", "", 1);
        shelf.addBook("26468", "校花的贴身高手", "", 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShelfEditActivity.class).putExtra("bookId", "43257");
        ShelfEditActivity edit = Robolectric.buildActivity(ShelfEditActivity.class, intent).setup().get();
        TextView delete = edit.findViewById(R.id.delete);
        TextView select = edit.findViewById(R.id.select);
        // the long-pressed book comes selected
        assertEquals("删除 (1)", delete.getText().toString());
        assertTrue(delete.isEnabled());

        tap(edit, "32132");
        assertEquals("删除 (2)", delete.getText().toString());
        // Tapping a selected book deselects it: 32132 is added, 43257 is removed, and one book is
        // left.
        tap(edit, "43257");
        assertEquals("删除 (1)", delete.getText().toString());

        // Select all selects all three books and flips the label. The second click clears every
        // selection, the label drops its count, and delete is disabled at zero.
        select.performClick();
        assertEquals("取消全选", select.getText().toString());
        assertEquals("删除 (3)", delete.getText().toString());
        select.performClick();
        assertEquals("全选", select.getText().toString());
        assertEquals("删除", delete.getText().toString());
        assertFalse(delete.isEnabled());

        // Deleting 32132 and 26468 shows a toast, finishes the activity and leaves only 43257 on
        // the shelf.
        tap(edit, "32132");
        tap(edit, "26468");
        delete.performClick();
        assertEquals("已成功删除", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals(Collections.singletonList("43257"), shelfIds());

        // cancel leaves without deleting the preselected book
        ShelfEditActivity again = Robolectric.buildActivity(ShelfEditActivity.class, intent).setup().get();
        // The same intent preselects 43257 again, and cancel finishes the activity without
        // removing it.
        again.findViewById(R.id.cancel).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Collections.singletonList("43257"), shelfIds());
    }
}
