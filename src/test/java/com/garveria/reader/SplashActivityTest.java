/*
 * Runs SplashActivity until it finishes, then reads back what it left behind: the shelf database,
 * the chapter cache of one seeded book, the login in UserSettings, and the intent it started. That
 * intent builds the MainActivity whose menu is checked.
 */
package com.garveria.reader;

import android.content.Intent;

import com.garveria.reader.db.ShelfBook;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.reader.bean.Chapter;
import com.garveria.reader.reader.cache.ChapterFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fresh install seeds the shelf and the book cache, registers a guest, then opens the main
 * screen, whose side menu shows the guest and its balance.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

    @Test
    public void freshStartSeedsShelfAndCacheRegistersGuestThenOpensMain() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Every check below runs only after the splash has finished.
        waitFor(splash::isFinishing);

        Set<String> ids = new HashSet<>();
        for (ShelfBook book : ShelfManager.getInstance(splash).getAllBooks()) {
            ids.add(book.getBookId());
        }
        // Compared as sets, so the order of the shelf rows is not checked, and neither is whether
        // an id appears more than once.
        assertEquals(new HashSet<>(Arrays.asList("32132", "43257", "26468", "28274", "37163", "32747")), ids);

        // 32132 is one of the seeded ids; its chapter list, and the first chapter's text, must
        // already be in the cache.
        List<Chapter> chapters = ChapterFiles.loadChapters("32132");
        assertFalse(chapters.isEmpty());
        String firstId = chapters.get(0).getChapterId();
        assertTrue(ChapterFiles.isContentCached("32132", firstId));
        assertFalse(ChapterFiles.readContent("32132", firstId).isEmpty());

        assertTrue(new UserSettings(splash).isLoggedIn());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so any extras it passed reach MainActivity.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A new guest's balance reads zero; the text is polled because the menu fills in only
        // after the account loads.
        waitFor(() -> "余额：0钻石".equals(main.menuFragment.moneyView.getText().toString()));
        assertEquals(new UserSettings(main).getUserInfo().nickName, main.menuFragment.nicknameView.getText().toString());
    }
}
