/*
 * Tests the login page's three ways in: the account button, the WeChat button with WeChat's
 * answer, and third-party results posted on the default EventBus. CodeCatcher subscribes to the
 * WeChat code event so the test can see what WXEntryActivity hands on. weChatUser builds the JSON
 * a WeChat login result carries, and AccountActivityTest reuses it. Results that end in a switch
 * or a failure are checked through dialogs, toasts, saved UserSettings and whether the page
 * finishes.
 */
package com.garveria.reader.personal;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.MainActivity;
import com.garveria.reader.R;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.eventbus.OnGetWXCodeSuccess;
import com.garveria.reader.eventbus.OnThirdWBLoginSuccess;
import com.garveria.reader.eventbus.OnThirdWXLoginSuccess;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by account (register), by WeChat, and the third-party results against the stub. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /** Stands in for WeChatLoginManager, whose next step calls WeChat's own servers. */
    public static class CodeCatcher {
        /**
         * This field stays null until a code event arrives; a denied answer must leave it null.
         */
        String code;

        /**
         * The default EventBus delivers on the posting thread, so the code is set during the post,
         * before setup returns.
         */
        @Subscribe
        public void onCode(OnGetWXCodeSuccess event) {
            code = event.code;
        }
    }

    /**
     * The id goes in unescaped, so it must hold no quote or backslash; the tests use "wx-" plus a
     * UUID.
     */
    static String weChatUser(String id) {
        return "{\"unionid\":\"" + id + "\",\"nickname\":\"微信书友\"}";
    }

    @Test
    public void accountButtonLogsInThroughRegisterAndMenuShowsUser() throws Exception {
        // MainActivity is set up first so its menu can show the user when the login finishes.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login).performClick();
        // A finished login page is the sign that registration and login are done.
        waitFor(login.get()::isFinishing);

        UserInfo user = new UserSettings(login.get()).getUserInfo();
        assertFalse(user.token.isEmpty());
        assertEquals("已登录成功", ShadowToast.getTextOfLatestToast());
        TextView nickname = (TextView) main.get().findViewById(R.id.nickname);
        assertEquals(View.VISIBLE, nickname.getVisibility());
        // The menu's nickname label is visible and shows the new user's saved nickname.
        assertEquals(user.nickName, nickname.getText().toString());
        login.destroy();
        main.destroy();
    }

    @Test
    public void weChatButtonRunsTheSdkAndWeChatsAnswerHandsTheCodeOn() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.weixin_layout).performClick();
        // no WeChat on this device: the SDK says so and its site opens
        assertEquals("微信尚未安装，请安装微信", ShadowToast.getTextOfLatestToast());
        // After the SDK's missing-WeChat toast, WeChat's site is opened with ACTION_VIEW.
        Intent site = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://weixin.qq.com/", site.getDataString());
        login.destroy();

        CodeCatcher catcher = new CodeCatcher();
        // The catcher is registered before either answer is built, so no code event is missed.
        EventBus.getDefault().register(catcher);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.code = "denied";
        // A denied answer hands on no code, so catcher.code stays null.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(WXEntryActivity.class, denied)).setup();
        assertNull(catcher.code);
        SendAuth.Resp granted = new SendAuth.Resp();
        // errCode is left at 0, ERR_OK, so this answer is a grant.
        granted.code = "code-123";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(WXEntryActivity.class, granted)).setup().get();
        // The catcher is unregistered before the assertions, so a failure does not leave it on the
        // bus.
        EventBus.getDefault().unregister(catcher);
        assertEquals("code-123", catcher.code);
        assertTrue(entry.isFinishing());
    }

    /** Code 2 (a new account for a new id) with moneyFlag: the switch waits for the dialog's confirm. */
    @Test
    public void weChatLoginLeavingABalanceAsksFirst() throws Exception {
        UserInfo me = loginNewGuest();
        // Binding a WeChat id to me first means a further, new id answers code 2, a new account.
        stubCall("/user/loginByWx.go?token=" + me.token + "&json=" + URLEncoder.encode(weChatUser("wx-" + UUID.randomUUID()), "UTF-8"));
        // The recharge gives me a balance, which is what makes the switch wait for a confirm.
        paidRecharge(me.token);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        EventBus.getDefault().post(new OnThirdWXLoginSuccess(weChatUser("wx-" + UUID.randomUUID())));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeAccountDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Until the dialog is answered, the saved user is still me and the page stays open.
        assertEquals(me.userId, new UserSettings(login.get()).getUserInfo().userId);
        assertFalse(login.get().isFinishing());

        // left_tv confirms, so the saved user becomes the new account with the nickname from
        // weChatUser.
        dialog.findViewById(R.id.left_tv).performClick();
        UserInfo now = new UserSettings(login.get()).getUserInfo();
        assertNotEquals(me.userId, now.userId);
        assertEquals("微信书友", now.nickName);
        assertTrue(login.get().isFinishing());
        login.destroy();
    }

    /** A Weibo result without an id fails (QQ's result on this page: ThirdLoginTest). */
    @Test
    public void weiboResultWithoutIdFails() throws Exception {
        loginNewGuest();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The Weibo JSON has a screen name but no id field.
        EventBus.getDefault().post(new OnThirdWBLoginSuccess("{\"screen_name\":\"x\"}"));
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the page open.
        assertFalse(login.get().isFinishing());
        login.destroy();
    }
}
