package com.garveria.reader.third;

import android.content.SharedPreferences;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.personal.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 20: a page's resume and pause reach Umeng, which opens and closes its session (it sends nothing here). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest extends AppTestSupport {

    @Test
    public void pageResumeAndPauseReachUmengSession() throws Exception {
        ActivityController<AboutActivity> page = Robolectric.buildActivity(AboutActivity.class).setup();
        // Umeng keeps its session in these preferences, written from its own worker threads
        final SharedPreferences umeng = page.get().getSharedPreferences("umeng_general_config", 0);
        waitFor(() -> umeng.getString("session_id", null) != null && umeng.getLong("a_start_time", 0) > 0);

        page.pause();
        waitFor(() -> umeng.getLong("a_end_time", 0) > 0 && umeng.getLong("a_start_time", -1) == 0);
    }
}
