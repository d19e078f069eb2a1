/*
 * Exercises the toolbar popup that a tap at mid-page shows over ReaderActivity, with native
 * graphics so each chapter spans several pages. openShownToolbar puts the reader on 26468-2 with
 * both neighbours loaded. The tests then click the bar's views and check the shared ReaderManager
 * adapter, the ReaderWidget position, ReaderConfig and the window brightness. The adapter holds
 * the previous, current and next chapters. The widget's item index counts from the first page of
 * the previous chapter, so the current chapter's first page is at the previous chapter's page
 * count.
 */
package com.garveria.reader.reader.core;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.reader.activity.DirectoryActivity;
import com.garveria.reader.reader.activity.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.garveria.reader.reader.activity.ReaderActivityTest.book;
import static com.garveria.reader.reader.activity.ReaderActivityTest.chapters;
import static com.garveria.reader.reader.activity.ReaderActivityTest.openReader;
import static com.garveria.reader.reader.activity.ReaderActivityTest.tapPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's toolbar, shown by a tap in the middle of a page. Real text measuring, so chapters have several pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderToolbarPopupTest extends AppTestSupport {

    /** Clicks a control that ignores a click within a second of the last one. */
    static void clickAfterGuard(View view) throws Exception {
        // allowClick clears the one-second guard first, so that the click is not dropped.
        allowClick();
        view.performClick();
    }

    /** Opens chapter 2 and, once it shows with both neighbours loaded, the toolbar. */
    static ActivityController<ReaderActivity> openShownToolbar() throws Exception {
        loginNewGuest();
        ActivityController<ReaderActivity> controller = openReader(book("26468", "26468-2"));
        final ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        // Ready means the three chapters around 26468-2 are loaded, the next one is paginated and
        // the widget is on the current chapter's first page. Only then does a middle tap land on a
        // page of chapter 2.
        waitFor(() -> chapters(adapter).equals("26468-1 26468-2 26468-3") && adapter.getNextChapter().getPageCount() > 0
                && ReaderManager.getInstance().getReaderWidget().getCurrentItem() == adapter.getPrevChapter().getPageCount());
        // A tap at 0.5 of the width hits the middle of the page, which shows the toolbar instead
        // of turning a page.
        tapPage(0.5f);
        assertTrue(ReaderToolbarPopup.getInstance().isShowing());
        return controller;
    }

    @Test
    public void toolbarJumpsByCatalogProgressAndChaptersAndSwitchesNightMode() throws Exception {
        ActivityController<ReaderActivity> controller = openShownToolbar();
        ReaderActivity reader = controller.get();
        final ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        final ReaderWidget widget = ReaderManager.getInstance().getReaderWidget();
        View bar = ReaderToolbarPopup.getInstance().getContentView();

        // the chapter list hands the tapped chapter back to the reader
        bar.findViewById(R.id.bottom_directory_tv).performClick();
        // The directory button hides the bar and starts DirectoryActivity for a result.
        assertFalse(ReaderToolbarPopup.getInstance().isShowing());
        Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
        // The captured request is replayed into a DirectoryActivity built here, and that
        // activity's result is handed back through receiveResult.
        DirectoryActivity directory = Robolectric.buildActivity(DirectoryActivity.class, request).setup().get();
        ListView list = directory.findViewById(R.id.listview);
        // Position 3 is 26468-4, so after the result the adapter is centred on it, with 26468-3
        // and 26468-5 around it.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertTrue(directory.isFinishing());
        shadowOf(reader).receiveResult(request, shadowOf(directory).getResultCode(), shadowOf(directory).getResultIntent());
        waitFor(() -> chapters(adapter).equals("26468-3 26468-4 26468-5"));

        // progress: the bar moves within the chapter, cancel goes back, next/previous change chapter
        tapPage(0.5f);
        bar.findViewById(R.id.bottom_progress_tv).performClick();
        SeekBar seekBar = bar.findViewById(R.id.progress_sb);
        assertEquals(adapter.getCurrentChapter().getPageCount(), seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
        // Progress p lands on page p - 1 of the current chapter. With a previous chapter of 10
        // pages, progress 3 moves the widget to item 12.
        assertEquals(adapter.getPrevChapter().getPageCount() + 2, widget.getCurrentItem());
        bar.findViewById(R.id.reader_progress_cancel_iv).performClick();
        // Cancel brings the widget back to the first page of the current chapter.
        waitFor(() -> chapters(adapter).equals("26468-3 26468-4 26468-5")
                && widget.getCurrentItem() == adapter.getPrevChapter().getPageCount());
        // Next chapter makes 26468-5 current, and previous then brings back 26468-4 with its
        // neighbours.
        clickAfterGuard(bar.findViewById(R.id.progress_next_tv));
        waitFor(() -> adapter.getCurrentChapter().getChapterId().equals("26468-5"));
        clickAfterGuard(bar.findViewById(R.id.progress_pre_tv));
        waitFor(() -> chapters(adapter).equals("26468-3 26468-4 26468-5"));

        // night mode redraws the pages in night colours and dims the window; a second tap goes back
        bar.findViewById(R.id.reader_mode_iv).performClick();
        // Night mode changes the page title colour and sets the window brightness to 0.1. A second
        // tap restores the day title colour.
        waitFor(() -> pageTitleColour(widget) == 0xd2a6a6a6);
        assertEquals(0.1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        bar.findViewById(R.id.reader_mode_iv).performClick();
        waitFor(() -> pageTitleColour(widget) == 0xff333333);
        controller.pause().stop().destroy();
    }

    /**
     * Reads the title colour from the widget's first child, the page view that holds
     * read_page_title_tv.
     */
    static int pageTitleColour(ReaderWidget widget) {
        return ((TextView) widget.getChildAt(0).findViewById(R.id.read_page_title_tv)).getCurrentTextColor();
    }

    @Test
    public void fontSizeStepsWithinBoundsAndLightFollowsBarOrSystem() throws Exception {
        ActivityController<ReaderActivity> controller = openShownToolbar();
        View bar = ReaderToolbarPopup.getInstance().getContentView();
        ReaderConfig config = ReaderConfig.getInstance();

        final ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        // The line count at the starting size of 18 is kept to compare after the font grows.
        final int linesAt18 = adapter.getCurrentChapter().getContentLines().size();
        bar.findViewById(R.id.bottom_font_tv).performClick();
        // One step up raises the size from 18 to 19 and has the chapter paginated again.
        clickAfterGuard(bar.findViewById(R.id.font_big_tv));
        assertEquals(19, config.getFontSize());
        // the chapter is split again: fewer characters fit a line
        waitFor(() -> adapter.getCurrentChapter().getContentLines() != null
                && adapter.getCurrentChapter().getContentLines().size() > linesAt18);
        assertEquals("当前字号：19", ((TextView) bar.findViewById(R.id.font_tv)).getText().toString());
        // Setting 30 directly puts the size at the upper bound, so a step up leaves it at 30 and
        // shows the already-largest toast.
        config.setFontSize(30);
        clickAfterGuard(bar.findViewById(R.id.font_big_tv));
        assertEquals(30, config.getFontSize());
        assertEquals("已经最大啦", ShadowToast.getTextOfLatestToast());
        // 6 is the lower bound: a step down leaves it at 6 and shows the already-smallest toast.
        config.setFontSize(6);
        clickAfterGuard(bar.findViewById(R.id.font_small_tv));
        assertEquals(6, config.getFontSize());
        assertEquals("已经最小啦", ShadowToast.getTextOfLatestToast());

        bar.findViewById(R.id.bottom_light_tv).performClick();
        SeekBar light = bar.findViewById(R.id.light_sb);
        // Light progress 40 sets the window brightness to 40 / 100 = 0.4 and turns system light
        // off.
        shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 40, true);
        assertEquals(0.4f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertFalse(config.isUseSystemLight());
        // System light sets the brightness to -1, which on Android means following the system
        // setting, and resets the bar to 0. Tapping again restores the stored 0.4.
        bar.findViewById(R.id.light_system_tv).performClick();
        assertEquals(-1f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(config.isUseSystemLight());
        assertEquals(0, light.getProgress());
        bar.findViewById(R.id.light_system_tv).performClick();
        assertEquals(0.4f, controller.get().getWindow().getAttributes().screenBrightness, 0.001f);
        controller.pause().stop().destroy();
    }
}
