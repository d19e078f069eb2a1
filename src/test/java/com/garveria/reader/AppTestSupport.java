package com.garveria.reader;

import android.content.Intent;
import android.os.Looper;

import com.garveria.reader.db.ShelfManager;
import com.garveria.reader.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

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
        synchronized (AppTestSupport.class) {
            if (server == null) {
                server = StubServer.start();
            }
        }
        System.setProperty("reader.api.url", server.url());
    }

    @After
    public void closeShelf() {
        ShelfManager.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /**
     * Starts the app as the launcher does (SplashActivity: shelf seeded, guest registered and logged
     * in) and returns the intent it opens the main screen with.
     */
    public static Intent startApp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Runs the main looper, 50 ms of its clock a step, until the condition holds; at most ten
     * seconds of real time.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
