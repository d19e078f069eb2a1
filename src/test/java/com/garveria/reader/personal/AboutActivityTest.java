package com.garveria.reader.personal;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.MainActivity;
import com.garveria.reader.R;
import com.garveria.reader.UpdateDialog;
import com.garveria.reader.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the about page, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends AppTestSupport {

    static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** Taps the menu's update entry and answers the dialog it shows. */
    static UpdateDialog checkUpdate(MainActivity main) throws Exception {
        ShadowDialog.reset();
        main.findViewById(R.id.update_layout).performClick();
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
        assertEquals(loggedOut.getString(R.string.about_not_logged_in), text(loggedOut, R.id.accout));

        UserInfo user = loginNewGuest();
        MainActivity main = mainPastGiftOffer(null);
        main.findViewById(R.id.about_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("1.0", text(about, R.id.version));
        assertEquals("1", text(about, R.id.channel));
        assertEquals(user.name, text(about, R.id.accout));
        about.findViewById(R.id.common_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateCheckShowsStubVersionStatusAndButtonOpensMarketOrCloses() throws Exception {
        loginNewGuest();
        MainActivity main = mainPastGiftOffer(null);
        UpdateDialog dialog = checkUpdate(main);
        assertTrue(dialog.isShowing());
        assertEquals("已经是最新版本啦", text(dialog, R.id.dialog_desc));
        dialog.findViewById(R.id.dialog_btn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        stubCall("/stub/setLatestVersion.go?version=1.1");
        try {
            dialog = checkUpdate(main);
            assertEquals("立即更新", text(dialog, R.id.dialog_btn));
            dialog.findViewById(R.id.dialog_btn).performClick();
            assertFalse(dialog.isShowing());
            Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.garveria.reader", market.getDataString());
        } finally {
            stubCall("/stub/setLatestVersion.go?version=1.0");
        }
    }
}
