/*
 * Checks CrashHandler as the process's default uncaught-exception handler. It must already be
 * installed at start. When it is initialised again over a recording handler, it must write one
 * crash log into CacheUtil's crash directory and then pass the exception on to that handler.
 */
package com.garveria.reader.base;

import android.os.Environment;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.base.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** An uncaught exception leaves a crash log file and goes on to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends AppTestSupport {

    @Test
    public void uncaughtExceptionWritesCrashLogAndIsHandedOn() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // the app installed it at start
        assertSame(CrashHandler.getInstance(), installed);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A one-slot array lets the lambda, which can capture only effectively final locals, store
        // the exception it receives.
        final Throwable[] handedOn = new Throwable[1];
        try {
            // as on a device, the system's handler is in place when the app installs its own
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
            // init runs after the recording handler is set, so that handler is the one
            // CrashHandler hands the exception on to.
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

            Thread worker = new Thread(() -> {
                throw new IllegalStateException("page broke", new IOException("disk gone"));
            });
            worker.start();
            // The uncaught handler runs on the worker thread before it dies, so by the time join
            // returns, the log is written and handedOn is filled.
            worker.join();
        } finally {
            // The app's handler is restored even if something above throws, so later tests still
            // run under CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }

        assertEquals("page broke", handedOn[0].getMessage());
        File[] logs = new File(CacheUtil.getCrashDir()).listFiles();
        // Exactly one file: the crash directory must hold no earlier log at this point.
        assertEquals(1, logs.length);
        // Between crash- and .log the name may hold only digits and dashes.
        assertTrue(logs[0].getName().matches("crash-[0-9-]+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName=1.0\n"));
        assertTrue(log.contains("MODEL="));
        assertTrue(log.contains("java.lang.IllegalStateException: page broke"));
        // The cause's line must be there too, so the log keeps the whole chain and not just the
        // top exception.
        assertTrue(log.contains("java.io.IOException: disk gone"));
    }
}
