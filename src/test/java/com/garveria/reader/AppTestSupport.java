/*
 * Base class for the app's Robolectric tests. Before each class it starts one StubServer for the
 * whole JVM and points the app at it. Before each test it clears the static state a real process
 * would start without and reinitializes the application's components, and after each test it
 * closes the shelf. The static helpers drive the app as a user would (startApp, then
 * mainPastGiftOffer on its intent), call the stub directly to set up users and payments, and build
 * WeChat answers for the entry activities; waitFor moves the paused main looper until a condition
 * holds.
 */
package com.garveria.reader;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.helper.SystemUtils;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.stub.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's Robolectric tests: one stub API server for the whole run, the app pointed at
 * it through the reader.api.url setting, and a wait that runs the paused main looper.
 */
public abstract class AppTestSupport {
    protected static StubServer server;

    @BeforeClass
    public static void startStubServer() throws Exception {
        // The class lock and null check start the server only once, even if test classes start
        // together; every later class reuses it.
        synchronized (AppTestSupport.class) {
            if (server == null) {
                server = StubServer.start();
            }
        }
        // Set again at every class start, so a test that changed the property gets it back.
        System.setProperty("reader.api.url", server.url());
    }

    /**
     * Statics outlive a test in this JVM; each test starts as a fresh process does, with the request
     * parameters built again from its own (fresh) settings and a new default EventBus (the screens of
     * earlier tests stay registered on the old one, and would answer this test's events).
     */
    @Before
    public void freshRequestParams() throws Exception {
        Field baseParams = ReaderApplication.class.getDeclaredField("baseParams");
        baseParams.setAccessible(true);
        baseParams.set(null, null);
        // EventBus.getDefault creates a new instance when this field is null.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ((ReaderApplication) RuntimeEnvironment.getApplication()).initComponents();
    }

    @After
    public void closeShelf() {
        // Runs after every test, so a shelf opened during one test is closed before the next test
        // starts.
        ShelfManager.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * Starts the app as the launcher does (SplashActivity: shelf seeded, guest registered and logged
     * in) and returns the intent it opens the main screen with.
     */
    public static Intent startApp() throws Exception {
        // setup() takes the activity through create, start, resume and visible; waitFor then waits
        // for the splash to finish on its own.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The main screen as the intent opens it, once its gift offer is taken off the start queue. */
    public static MainActivity mainPastGiftOffer(Intent intent) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits for any activity start, then asserts it is NewUserVipActivity; taking it off the
        // queue leaves only later starts for the test to see.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(NewUserVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return main;
    }

    /** Sets the device's network (null: none) and answers the one it had. */
    public static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        // Returning the old network lets a test put it back when it is done.
        return before;
    }

    /** Lets the next guarded tap through: SystemUtils.isRapidClick drops one within a second (wall clock) of the last. */
    public static void allowClick() throws Exception {
        Field last = SystemUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the last click time at 0, the next check comes far more than a second after it.
        last.setLong(null, 0);
    }

    /** Calls a stub path straight (not through the app) and answers the reply's data. */
    public static JSONObject stubCall(String pathAndQuery) throws Exception {
        // try-with-resources closes the stream; getJSONObject answers null if the reply has no
        // data field.
        try (InputStream in = new URL(server.url() + pathAndQuery).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** A new guest of the stub (a device of its own), logged in as a login does: token switched, user saved. */
    public static UserInfo loginNewGuest() throws Exception {
        // A random UUID as the device serial makes the stub register a new guest on every call.
        UserInfo user = stubCall("/user/register.go?deviceSerialNo=" + UUID.randomUUID()).getObject("user", UserInfo.class);
        ((ReaderApplication) RuntimeEnvironment.getApplication()).updateToken(user.token);
        new UserSettings(RuntimeEnvironment.getApplication()).saveUserInfo(user);
        return user;
    }

    /** Gives the user the first recharge tier (600) the way a paid WeChat order does on the stub. */
    public static void paidRecharge(String token) throws Exception {
        // Orders product 1, takes the prepayid from the order's params and tells the stub that
        // order was paid.
        server.markPaid(stubCall("/weixin/order.go?productId=1&token=" + token).getJSONObject("params").getString("prepayid"));
    }

    /** The intent WeChat answers the app with through an entry activity (BUILD.md: the checksum extras). */
    public static Intent weChatAnswer(Class<?> entryActivity, BaseResp resp) throws Exception {
        Bundle extras = new Bundle();
        // The response's fields go into the extras as the SDK writes them.
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // checksum: MD5 hex of (content, none here) + sdkVersion 0 + appPackage + "mMcShCsTr", chars 1..8
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("0" + "com.tencent.mm" + "mMcShCsTr").substring(1, 9).getBytes(StandardCharsets.UTF_8));
        // Lowercase hex with two digits per byte; the hex text's bytes, not the raw digest, go
        // into the checksum extra.
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b));
        }
        extras.putByteArray("_mmessage_checksum", hex.toString().getBytes(StandardCharsets.UTF_8));
        return new Intent(RuntimeEnvironment.getApplication(), entryActivity).putExtras(extras);
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, until the condition holds; at most ten
     * seconds of real time.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock ms, because the looper's clock moves only when idleFor
        // advances it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass moves the looper clock 50 ms and runs the tasks due by then; e.g. a
            // condition met on the third pass has advanced the clock 150 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives other threads time to make progress between passes.
            Thread.sleep(10);
        }
        // Runs whatever is already due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
