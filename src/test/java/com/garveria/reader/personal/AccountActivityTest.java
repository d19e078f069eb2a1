/*
 * Tests the account page's WeChat binding against the stub server. WeChat's login result is
 * injected by posting OnThirdWXLoginSuccess on the default EventBus while a page is set up, in
 * place of a real WeChat round trip. The first test binds a new id and checks that a fresh page
 * still shows it as bound. The second covers an id that already belongs to another account: a
 * ChangeAccountDialog decides whether to keep the current user or switch. It also covers an id
 * posted after binding, which logs in as a new account at once. Server answers arrive later, so
 * the tests wait on label text, toasts and dialogs.
 */
package com.garveria.reader.personal;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.eventbus.OnThirdWXLoginSuccess;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.network.ParamInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.UUID;

import static com.garveria.reader.personal.LoginActivityTest.weChatUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The account centre's WeChat bind state, binding WeChat and switching account. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest extends AppTestSupport {

    /**
     * The label is read from the page's current activity each time, so the polling lambdas see
     * fresh text.
     */
    private static TextView weixinState(ActivityController<AccountActivity> page) {
        return (TextView) page.get().findViewById(R.id.weixin_state);
    }

    @Test
    public void bindStateComesFromSidebarAndWeChatBinds() throws Exception {
        loginNewGuest();
        ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class).setup();
        // The page loads its bind state, so the test waits for the unbound label rather than
        // reading it at once.
        waitFor(() -> "去关联".equals(weixinState(page).getText().toString()));

        page.get().findViewById(R.id.weixin_layout).performClick();
        // The click reaches the WeChat SDK, which reports WeChat missing on this device; the user
        // info is therefore posted directly.
        assertEquals("微信尚未安装，请安装微信", ShadowToast.getTextOfLatestToast());
        // WeChat's user info (its own servers) arrives as the event WeChatLoginManager posts
        EventBus.getDefault().post(new OnThirdWXLoginSuccess(weChatUser("wx-" + UUID.randomUUID())));
        waitFor(() -> "已关联".equals(weixinState(page).getText().toString()));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        page.destroy();

        // A second page built from scratch also shows bound, so the binding is kept outside the
        // first page.
        ActivityController<AccountActivity> again = Robolectric.buildActivity(AccountActivity.class).setup();
        waitFor(() -> "已关联".equals(weixinState(again).getText().toString()));
        again.destroy();
    }

    /** Code 1 (the id is another account's) with a balance to leave: cancel keeps the user, confirm switches. */
    @Test
    public void weChatIdOfAnotherAccountSwitchesOnlyAfterConfirm() throws Exception {
        String id = "wx-" + UUID.randomUUID();
        // Logging in by WeChat without a token registers this id to a separate owner account
        // first; its answer holds nUser and nToken for the checks below.
        JSONObject owner = stubCall("/user/loginByWx.go?json=" + URLEncoder.encode(weChatUser(id), "UTF-8"));
        UserInfo me = loginNewGuest();
        // The balance is what makes the page ask before leaving the current account.
        paidRecharge(me.token);
        ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class).setup();
        waitFor(() -> "去关联".equals(weixinState(page).getText().toString()));

        EventBus.getDefault().post(new OnThirdWXLoginSuccess(weChatUser(id)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeAccountDialog);
        // right_tv is cancel here: the user and the unbound label are unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        assertEquals(me.userId, new UserSettings(page.get()).getUserInfo().userId);
        assertEquals("去关联", weixinState(page).getText().toString());

        // The reset keeps the next wait from matching the dialog that was just dismissed.
        ShadowDialog.reset();
        EventBus.getDefault().post(new OnThirdWXLoginSuccess(weChatUser(id)));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeAccountDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // left_tv confirms, and the page switches to the owner account.
        dialog.findViewById(R.id.left_tv).performClick();
        assertEquals(owner.getJSONObject("nUser").getString("userId"), new UserSettings(page.get()).getUserInfo().userId);
        // The request parameters now end with the owner's token, so later calls run as the owner.
        assertTrue(ParamInterceptor.getExtraParams().endsWith("&token=" + owner.getString("nToken")));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关联", weixinState(page).getText().toString());

        // code 2: the new user already has a WeChat id, so another id makes a new account at once
        EventBus.getDefault().post(new OnThirdWXLoginSuccess(weChatUser("wx-" + UUID.randomUUID())));
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // The user after this login is neither the owner nor, necessarily, the first guest.
        assertNotEquals(owner.getJSONObject("nUser").getString("userId"), new UserSettings(page.get()).getUserInfo().userId);
        page.destroy();
    }
}
