/*
 * Drives MainActivity under Robolectric through its tab pager, search button and back key. It also
 * provides static helpers that the menu tests reuse. pressBack and drag feed the activity
 * synthetic key and touch events. frames then idles the main looper and draws, so that scrolls can
 * settle. onTab checks the selected tab button and the pager page together. The first test walks
 * the tabs while online; the second checks the start tab in local and offline mode, the release of
 * receivers and the event bus, and the double-back exit, which is caught by a temporary
 * SecurityManager.
 */
package com.garveria.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, search box and back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * Sends both halves of a press, down then up, so the activity sees a complete back key just as
     * it would from hardware.
     */
    static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger drag across the main screen's content, 100 ms long. */
    static void drag(View view, float fromX, float toX) {
        // Every event shares this downTime and is placed on the vertical middle of the view; event
        // times step by 20 ms, so the down is at t, the moves at t+20 through t+100, and the up at
        // t+100.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            // The five moves split the x distance evenly: for 220 to 20 they land at 180, 140,
            // 100, 60 and 20, so the last move already reaches toX before the up.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets the page snap or menu scroll that the up event started run to its end before the
        // caller asserts.
        frames(view);
    }

    static void frames(View view) {
        // frames for the page and menu scrolls to finish (Robolectric draws none by itself)
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 steps of 16 ms advance the main looper by 800 ms in all, with a draw into the
        // offscreen bitmap after each step; the view must already be laid out, because
        // createBitmap rejects a zero width or height.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            view.draw(canvas);
        }
    }

    /**
     * Passes only when the tab's own view is selected and the pager is on the given page, so a tab
     * bar that lags behind the pager does not count.
     */
    static boolean onTab(MainActivity main, int tabId, int page) {
        ViewPager pager = (ViewPager) main.findViewById(android.R.id.tabcontent);
        return main.findViewById(tabId).isSelected() && pager.getCurrentItem() == page;
    }

    @Test
    public void tabsSwitchByTapAndSwipeSearchOpensAndBackReturnsToShelf() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle that follows runs what it posted to the main looper.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // online: the recommend tab comes first
        assertTrue(onTab(main, R.id.tab_recommand, 1));

        // a swipe to the left goes one page on, and the tab bar follows
        drag(main.getSlidingMenu(), 220, 20);
        // From page 1, a left swipe should land on page 2; the tab state is polled because it may
        // settle only after the frames.
        waitFor(() -> onTab(main, R.id.tab_free, 2));
        assertFalse(main.findViewById(R.id.tab_recommand).isSelected());

        // The click goes to the tab's surrounding layout, tab_store_rl, not to the tab view, and
        // must still select the tab and page 3.
        main.findViewById(R.id.tab_store_rl).performClick();
        waitFor(() -> onTab(main, R.id.tab_store, 3));
        assertFalse(main.findViewById(R.id.tab_free).isSelected());

        main.findViewById(R.id.search).performClick();
        // getNextStartedActivity removes the recorded intent, so each started page is read only
        // once.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so the search page must be
        // told explicitly not to show results.
        assertFalse(search.getBooleanExtra("bShowResult", true));

        // back on another tab goes to the shelf, not out
        pressBack(main);
        waitFor(() -> onTab(main, R.id.tab_shelf, 0));
        assertFalse(main.isFinishing());
    }

    @Test
    public void startTabFollowsModeAndBackTwiceOnShelfLeaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The local-mode request is set before the activity is built; it must pick the shelf tab
        // and be cleared by the start, as the asserts just below check.
        UserSettings settings = new UserSettings(app);
        settings.setLocalModeRequested(true);
        final MainActivity local = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(onTab(local, R.id.tab_shelf, 0));
        assertFalse(settings.isLocalModeRequested());

        // destroyed other than by the exit (by the system, or to be recreated), it lets go of its
        // receivers and the event bus
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // A full lifecycle from setup to destroy, with no finish call, compared against the
        // receiver count taken just before it was built.
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class).setup();
        recreated.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(recreated.get()));
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        // With no network, the start tab is the shelf even though no local mode was requested.
        setNetwork(null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(onTab(main, R.id.tab_shelf, 0));

        // a first back only warns
        pressBack(main);
        // The first back on the shelf shows the warning toast and leaves the activity running.
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // a second back within two seconds finishes and ends the app
        SecurityManager before = System.getSecurityManager();
        // checkPermission is emptied so that installing this manager and the rest of the run are
        // allowed. checkExit turns System.exit into an exception that carries the status, so the
        // JVM running the tests stays up.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // fail is reached only if pressBack returned without calling exit.
        try {
            pressBack(main);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is put back even if an assert fails, so later tests run without
            // the exit trap.
            System.setSecurityManager(before);
        }
        // isFinishing is true although exit was cut short, so finish ran before the exit call.
        assertTrue(main.isFinishing());
        assertFalse(EventBus.getDefault().isRegistered(main));
    }
}
