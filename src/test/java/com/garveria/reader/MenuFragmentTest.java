/*
 * Checks the side menu held by MainActivity's menuFragment: what it shows for a guest, for a bound
 * account and for a logged-out app; how it opens and closes; and which page each entry starts. The
 * tests log in through AppTestSupport helpers that call the stub server, then build MainActivity.
 * They wait until the recharge text is non-empty before reading the menu. startedPage removes one
 * recorded start at a time, so clicks and reads must alternate.
 */
package com.garveria.reader;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garveria.reader.base.sliding.SlidingMenu;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.html.HtmlActivity;
import com.garveria.reader.personal.AboutActivity;
import com.garveria.reader.personal.AccountActivity;
import com.garveria.reader.personal.LoginActivity;
import com.garveria.reader.personal.ModifyNickActivity;
import com.garveria.reader.personal.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest extends AppTestSupport {

    /**
     * If a click started nothing, getNextStartedActivity returns null and this throws a
     * NullPointerException, which fails the test.
     */
    static String startedPage(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void headIconAndDragOpenMenuWhichShowsSidebarAndOpensEachPage() throws Exception {
        // The returned guest supplies the token that the account-log URL must end with.
        UserInfo user = loginNewGuest();
        final MainActivity main = mainPastGiftOffer(null);
        waitFor(() -> main.menuFragment.rechargeWordView.getText().length() > 0);
        View menu = main.menuFragment.getView();
        assertEquals("充30元送300钻石", ((TextView) menu.findViewById(R.id.recharge_word)).getText().toString());
        // nothing bound yet: the bind tip and the head's red dot; the app is current: no update tip
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bind_tip).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.update_tip).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.head_red_dot).getVisibility());

        SlidingMenu sliding = main.getSlidingMenu();
        // Each head tap toggles the menu; frames lets the open or close scroll finish before
        // isMenuShowing is read.
        main.headImage.performClick();
        MainActivityTest.frames(sliding);
        assertTrue(sliding.isMenuShowing());
        main.headImage.performClick();
        MainActivityTest.frames(sliding);
        assertFalse(sliding.isMenuShowing());

        // on the recommend tab a drag turns the page to the shelf; only there does it open the menu
        MainActivityTest.drag(sliding, 20, 220);
        // The first drag from x 20 to 220 moves right by 200 px; on the recommend page it turns to
        // the shelf, page 0. The second, identical drag is made on the shelf and opens the menu,
        // and the drag back from 220 to 20 closes it.
        assertFalse(sliding.isMenuShowing());
        assertTrue(main.findViewById(R.id.tab_shelf).isSelected());
        MainActivityTest.drag(sliding, 20, 220);
        assertTrue(sliding.isMenuShowing());
        MainActivityTest.drag(sliding, 220, 20);
        assertFalse(sliding.isMenuShowing());

        menu.findViewById(R.id.user_layout).performClick();
        assertEquals(ModifyNickActivity.class.getName(), startedPage(main));
        menu.findViewById(R.id.recharge_layout).performClick();
        assertEquals(RechargeActivity.class.getName(), startedPage(main));
        menu.findViewById(R.id.recharge_history).performClick();
        // recharge_history and bought_layout both open HtmlActivity on the same account-log path;
        // they are told apart only by type=1 or type=2.
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), records.getComponent().getClassName());
        assertTrue(records.getStringExtra("htmlPath").contains("findUserAccountLog.go?type=1&"));
        // The token must be the last query parameter, and it must be the one of the guest just
        // logged in.
        assertTrue(records.getStringExtra("htmlPath").endsWith("&token=" + user.token));
        menu.findViewById(R.id.bought_layout).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("htmlPath").contains("findUserAccountLog.go?type=2&"));
        menu.findViewById(R.id.accout_layout).performClick();
        assertEquals(AccountActivity.class.getName(), startedPage(main));
        menu.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(), startedPage(main));
    }

    @Test
    public void boundAccountHidesBindTipAndRedDotUntilANewerVersionIsOut() throws Exception {
        UserInfo user = loginNewGuest();
        // The QQ login call is made for this guest before the main screen is built, so the menu
        // starts with no bind tip and no red dot.
        stubCall("/user/loginByQQ.go?token=" + user.token + "&openID=qq" + user.userId + "&json=%7B%7D");
        // The controller is kept so that the same activity can be paused and resumed later on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        waitFor(() -> main.menuFragment.rechargeWordView.getText().length() > 0);
        final View menu = main.menuFragment.getView();
        assertEquals(View.GONE, menu.findViewById(R.id.bind_tip).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.update_tip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.head_red_dot).getVisibility());

        // The stub server now reports a latest version above the app's 1.0, which must bring back
        // the update tip and the head's red dot.
        stubCall("/stub/setLatestVersion.go?version=1.1");
        try {
            // the menu is loaded again on every return to the main screen
            controller.pause().resume();
            waitFor(() -> menu.findViewById(R.id.update_tip).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.head_red_dot).getVisibility());
        } finally {
            // Reset in finally so that later tests on the same stub server see 1.0 again and no
            // update tip.
            stubCall("/stub/setLatestVersion.go?version=1.0");
        }
    }

    @Test
    public void loggedOutMenuSendsAccountEntriesToLogin() {
        // No login helper is called, so the app starts logged out: the login entry shows and the
        // nickname is hidden.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View menu = main.menuFragment.getView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.nickname).getVisibility());
        // Each account entry, clicked while logged out, must start LoginActivity; the loop reads
        // one started page per click.
        for (int id : new int[]{R.id.user_layout, R.id.recharge_layout, R.id.recharge_history, R.id.accout_layout}) {
            menu.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), startedPage(main));
        }
    }
}
