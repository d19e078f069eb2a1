/*
 * Checks that AboutActivity's resume and pause drive Umeng's session tracking, by reading the
 * MobclickAgent log tag through ShadowLog. Debug mode is switched off again in finally, so later
 * tests don't inherit it.
 */
package com.garveria.reader.third;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.personal.AboutActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;

/**
 * A page's resume and pause reach Umeng's session tracking (it sends nothing here). Umeng
 * keeps the first app context of the JVM, so its own log (debug mode) is what the test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest extends AppTestSupport {

    static String umengLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /**
     * Either Umeng phrase counts, since a resume may start a new session or extend the current
     * one.
     */
    static boolean sessionTracked() {
        return umengLog().contains("Start new session") || umengLog().contains("Extend current session");
    }

    @Test
    public void pageResumeAndPauseReachUmengSession() throws Exception {
        MobclickAgent.setDebugMode(true);
        try {
            ActivityController<AboutActivity> page = Robolectric.buildActivity(AboutActivity.class).setup();
            waitFor(AnalyticsHelperTest::sessionTracked);

            // Umeng logs "onPause called before onResume" / "onResume called before onPause" out of turn
            ShadowLog.clear();
            // The log is cleared first, so the check below sees only this pause/resume pair, which
            // comes in order and must draw no out-of-turn warning.
            page.pause();
            page.resume();
            waitFor(AnalyticsHelperTest::sessionTracked);
            assertFalse(umengLog(), umengLog().contains("called before"));
        } finally {
            MobclickAgent.setDebugMode(false);
        }
    }
}
