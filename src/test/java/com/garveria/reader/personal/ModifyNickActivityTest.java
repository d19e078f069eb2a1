/*
 * Checks the nickname page end to end: it prefills the current name, shows a tip for blank or
 * over-long input at once, and for a good name saves it locally and on the server, updates the
 * side menu and closes. Main is opened first so the menu's nickname label can be checked after the
 * save.
 */
package com.garveria.reader.personal;

import android.widget.EditText;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.MainActivity;
import com.garveria.reader.R;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.helper.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The nickname page checks empty and over-8 input locally and saves a good name. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickActivityTest extends AppTestSupport {

    @Test
    public void badNamesShowTipsAndAGoodNameIsSavedAndShownInMenu() throws Exception {
        UserInfo me = loginNewGuest();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits until main's money label has text, so the menu has loaded before the
        // nickname page opens.
        waitFor(() -> ((TextView) main.get().findViewById(R.id.money)).getText().length() > 0);
        ActivityController<ModifyNickActivity> page = Robolectric.buildActivity(ModifyNickActivity.class).setup();
        EditText edit = (EditText) page.get().findViewById(R.id.edit);
        TextView tip = (TextView) page.get().findViewById(R.id.tip);
        // The edit box starts with the logged-in user's nickname.
        assertEquals(me.nickName, edit.getText().toString());

        // the tips come at once, before any request could be answered: nothing was sent
        edit.setText("   ");
        page.get().findViewById(R.id.save).performClick();
        assertEquals("昵称不能为空", tip.getText().toString());
        // Nine characters, one over the limit.
        edit.setText("一二三四五六七八九");
        page.get().findViewById(R.id.save).performClick();
        assertEquals("昵称不能超过8个字", tip.getText().toString());

        // Eight characters with spaces at both ends: the saved name has no spaces, and eight
        // characters pass.
        edit.setText(" 一二三四五六七八 ");
        page.get().findViewById(R.id.save).performClick();
        waitFor(page.get()::isFinishing);
        assertEquals("一二三四五六七八", new UserSettings(page.get()).getUserInfo().nickName);
        assertEquals("一二三四五六七八", ((TextView) main.get().findViewById(R.id.nickname)).getText().toString());
        // The server's sidebar info also has the new name, so the save reached the stub server.
        assertEquals("一二三四五六七八", stubCall("/user/getSidebarInfo.go?token=" + me.token).getJSONObject("user").getString("nickName"));
        page.destroy();
        main.destroy();
    }
}
