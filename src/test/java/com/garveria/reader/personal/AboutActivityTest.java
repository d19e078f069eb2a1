/*
 * Drives the about page and the side menu's update check under Robolectric, reading labels through
 * the two text helpers. The about test checks the account line before and after a guest login, the
 * version and channel labels, and that back closes the page. The swipe test drags the page with
 * hand-built touch events and reads the content offset of the SwipeCloseLayout. The update test
 * checks both dialog outcomes by changing the latest version on the stub server, and puts it back
 * in a finally block so later tests still see version 1.0.
 */
package com.garveria.reader.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.MainActivity;
import com.garveria.reader.R;
import com.garveria.reader.UpdateDialog;
import com.garveria.reader.base.view.SwipeCloseLayout;
import com.garveria.reader.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about page, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestSupport {

    /**
     * The view under the id must be a TextView on this page; otherwise the cast throws
     * ClassCastException, or getText throws NullPointerException when the id is absent.
     */
    static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** Taps the menu's update entry and answers the dialog it shows. */
    static UpdateDialog checkUpdate(MainActivity main) throws Exception {
        // Without this reset, the second check in the update test could return the UpdateDialog
        // from the first check, already dismissed, before the new one appears.
        ShadowDialog.reset();
        main.findViewById(R.id.update_layout).performClick();
        // The dialog is not read right after the click; the test goes on only once an UpdateDialog
        // is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionChannelAndAccountName() throws Exception {
        // logged out, the account line says so
        AboutActivity loggedOut = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The page is built before any login, so it shows the not-logged-in string.
        assertEquals(loggedOut.getString(R.string.about_not_logged_in), text(loggedOut, R.id.accout));

        UserInfo user = loginNewGuest();
        MainActivity main = mainPastGiftOffer(null);
        main.findViewById(R.id.about_layout).performClick();
        // The menu entry opens the page by intent, and the page is built from that same intent so
        // anything the menu puts in it is carried.
        Intent intent = shadowOf(main).getNextStartedActivity();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The version and channel are the values the test build reports.
        assertEquals("1.0", text(about, R.id.version));
        assertEquals("1", text(about, R.id.channel));
        assertEquals(user.name, text(about, R.id.accout));
        about.findViewById(R.id.common_back).performClick();
        assertTrue(about.isFinishing());
    }

    /** A slow drag of the page from x 20 through each x, then up; answers the page's content offset after the settle animation. */
    static float swipe(AboutActivity about, float... xs) {
        ShadowLooper.idleMainLooper();
        // Every event shares down time t, and each step is 100 ms after the one before it, so the
        // drag is slow; with four xs the moves come at t+100 to t+400 and the up at t+500.
        long t = SystemClock.uptimeMillis();
        about.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        for (int i = 0; i < xs.length; i++) {
            about.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * (i + 1), MotionEvent.ACTION_MOVE, xs[i], 200, 0));
        }
        // The up is sent at the last x, so xs must not be empty, or this index throws.
        about.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * (xs.length + 1), MotionEvent.ACTION_UP, xs[xs.length - 1], 200, 0));
        // Moving the clock 300 ms lets the settle animation finish before the offset is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewGroup decor = (ViewGroup) about.getWindow().getDecorView();
        // The SwipeCloseLayout is looked for among the decor view's direct children.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SwipeCloseLayout) {
                return ((SwipeCloseLayout) decor.getChildAt(i)).getContentX();
            }
        }
        throw new AssertionError("no swipe layout");
    }

    /** A page swiped right less than a third of the width slides back; further, it slides off and closes. */
    @Test
    public void swipeRightSettlesBackOrClosesThePage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // This drag ends 100 px from its start at x 20, the short case, so the content settles
        // back to 0 and the page stays open.
        assertEquals(0f, swipe(about, 50, 60, 100, 120), 0f);
        assertFalse(about.isFinishing());
        int width = about.getResources().getDisplayMetrics().widthPixels;
        // This drag ends 220 px from its start, so the content slides to exactly the screen width
        // and the page finishes.
        assertEquals(width, swipe(about, 50, 60, 150, 200, 240), 0f);
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateCheckShowsStubVersionStatusAndButtonOpensMarketOrCloses() throws Exception {
        loginNewGuest();
        MainActivity main = mainPastGiftOffer(null);
        UpdateDialog dialog = checkUpdate(main);
        assertTrue(dialog.isShowing());
        // With the default latest version the dialog shows the up-to-date text, and its button
        // only closes it.
        assertEquals("已经是最新版本啦", text(dialog, R.id.dialog_desc));
        dialog.findViewById(R.id.dialog_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A latest version of 1.1 differs from the app's 1.0, so the dialog offers an update
        // instead.
        stubCall("/stub/setLatestVersion.go?version=1.1");
        try {
            dialog = checkUpdate(main);
            assertEquals("立即更新", text(dialog, R.id.dialog_btn));
            dialog.findViewById(R.id.dialog_btn).performClick();
            assertFalse(dialog.isShowing());
            // The market intent is looked for on the application's shadow, not on main's.
            Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.garveria.reader", market.getDataString());
        } finally {
            // Restoring 1.0 runs even when an assertion fails, so the stub's state does not leak
            // into other tests.
            stubCall("/stub/setLatestVersion.go?version=1.0");
        }
    }
}
