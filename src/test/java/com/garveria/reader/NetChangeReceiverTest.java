/*
 * Sends the system connectivity broadcast to a running MainActivity twice, first with no network
 * and then with wifi. Only the second must lead to a guest login, which the side menu then shows.
 */
package com.garveria.reader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.garveria.reader.helper.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A connectivity change, through NetworkReceiver's in-app broadcast, loads the account of a logged-out app. */
@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest extends AppTestSupport {

    @Test
    public void connectivityChangeRegistersGuestOnlyWhenNetworkIsUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final UserSettings settings = new UserSettings(app);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // network gone: nothing to load (requests run at once here, so a load would have logged in)
        setNetwork(null);
        // The hook is reset to null in finally, so RxJava uses its own IO scheduler again for the
        // rest of the run.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        assertFalse(settings.isLoggedIn());

        // wifi back: a guest is registered and the menu shows it
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // No scheduler hook this time, so the login runs in the background and the settings are
        // polled until it is saved.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(settings::isLoggedIn);
        waitFor(() -> main.menuFragment.rechargeWordView.getText().length() > 0);
        // The menu must show the nickname saved with the new guest and hide the login entry.
        assertEquals(settings.getUserInfo().nickName, main.menuFragment.nicknameView.getText().toString());
        assertEquals(View.GONE, main.menuFragment.loginView.getVisibility());
    }
}
