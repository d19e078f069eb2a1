/*
 * Follows the new-user gift from its offer to the status the server records. offer waits until a
 * logged-in MainActivity starts NewUserVipActivity for a result with request code 100, and returns
 * that intent; the tests then build the gift page from it themselves. giftStatus asks the stub
 * server for the guest's receiveStatus. A claim finishes the page with RESULT_OK and status 1, and
 * a second claim is refused. Leaving the page is reported back to the main screen and records
 * status 2.
 */
package com.garveria.reader;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garveria.reader.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new-user gift offered after start, claimed or declined. */
@RunWith(RobolectricTestRunner.class)
public class NewUserVipActivityTest extends AppTestSupport {

    /** Opens the main screen and waits for the gift offer it starts. */
    static Intent offer(MainActivity main) throws Exception {
        // Peeking leaves the intent in place, so the next line can remove it together with its
        // request code.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewUserVipActivity.class.getName(), offer.intent.getComponent().getClassName());
        assertEquals(100, offer.requestCode);
        return offer.intent;
    }

    static int giftStatus(UserInfo user) throws Exception {
        // stubCall returns the parsed reply, read here as an int: the tests expect 1 after a claim
        // and 2 after a decline.
        return stubCall("/user/getNewUserVipInfo.go?token=" + user.token).getIntValue("receiveStatus");
    }

    @Test
    public void loggedInUserIsOfferedTheGiftAndClaimsIt() throws Exception {
        UserInfo user = loginNewGuest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent offer = offer(main);

        // The gift page is built from the offer intent, just as the main screen would have started
        // it.
        final NewUserVipActivity vip = Robolectric.buildActivity(NewUserVipActivity.class, offer).setup().get();
        assertEquals("全站图书免费读 （7天）", ((TextView) vip.findViewById(R.id.desc)).getText().toString());
        vip.findViewById(R.id.submit).performClick();
        waitFor(vip::isFinishing);
        assertEquals("领取成功，全站免费读", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertEquals(1, giftStatus(user));

        // a second claim is refused by the server: the page says so and stays
        final NewUserVipActivity again = Robolectric.buildActivity(NewUserVipActivity.class, offer).setup().get();
        again.findViewById(R.id.submit).performClick();
        waitFor(() -> "领取礼包失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void leavingWithoutClaimingDeclinesTheGift() throws Exception {
        UserInfo user = loginNewGuest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent offer = offer(main);
        NewUserVipActivity vip = Robolectric.buildActivity(NewUserVipActivity.class, offer).setup().get();
        // A tap on the root layout leaves the page without claiming the gift.
        vip.findViewById(R.id.root).performClick();
        assertTrue(vip.isFinishing());
        // Robolectric does not deliver results on its own, so the result the gift page set is
        // handed to the main screen for the original offer intent.
        shadowOf(main).receiveResult(offer, shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
        waitFor(() -> "已放弃新人礼包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, giftStatus(user));
    }
}
