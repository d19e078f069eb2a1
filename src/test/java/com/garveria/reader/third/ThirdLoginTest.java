/*
 * Robolectric tests of the QQ and Weibo entries. They play each SDK's answers by hand and leave it
 * to the stub server to decide which account an id belongs to. signInWithQq plays QQ on any page
 * with a qq_layout entry. ownedQqId first has the server give a fresh id its own account, so a
 * later QQ login with that id lands on that account instead of binding to the current user.
 */
package com.garveria.reader.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.helper.UserSettings;
import com.garveria.reader.personal.AccountActivity;
import com.garveria.reader.personal.LoginActivity;
import com.tencent.connect.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QQ and Weibo entries of the login page and the account centre, and what their answers lead to. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends AppTestSupport {

    /** A QQ id that an earlier QQ login on the stub gave an account of its own (nickname "QQ读者"). */
    static String ownedQqId() throws Exception {
        // A random id is new to the stub server, so with no token sent, thirdLogin makes a new
        // account for it (code 2) and binds the id to that account.
        String openId = "qq-" + UUID.randomUUID();
        stubCall("/user/loginByQQ.go?openID=" + openId + "&json=" + URLEncoder.encode("{\"nickname\":\"QQ读者\"}", "UTF-8"));
        return openId;
    }

    /** Taps the page's QQ entry and plays QQ (client installed) and its user-info service for the given open id. */
    static QQLoginActivity signInWithQq(Activity page, String openId) throws Exception {
        // An installed com.tencent.mobileqq package makes the stubbed Tencent.login skip onError
        // and wait, so the answers below come from the test.
        PackageInfo qqClient = new PackageInfo();
        qqClient.packageName = "com.tencent.mobileqq";
        shadowOf(page.getPackageManager()).installPackage(qqClient);
        page.findViewById(R.id.qq_layout).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(QQLoginActivity.class.getName(), intent.getComponent().getClassName());
        QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();

        // expires_in is in seconds: 7776000 seconds is 90 days.
        qq.loginListener.onComplete(new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000").put("openid", openId));
        // By now the activity has asked for the user info, which left its listener in
        // UserInfo.pending; answering that listener lets the login go on and finish the page.
        UserInfo.pending.onComplete(new JSONObject().put("nickname", "QQ读者"));
        waitFor(qq::isFinishing);
        return qq;
    }

    @Test
    public void qqEntryOnLoginPageLogsInToTheQqAccount() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signInWithQq(login, ownedQqId());

        waitFor(login::isFinishing);
        UserSettings settings = new UserSettings(login);
        assertTrue(settings.isLoggedIn());
        assertEquals("QQ读者", settings.getUserInfo().nickName);
    }

    @Test
    public void accountCentreBindsWeiboAndSwitchesToTheQqAccount() throws Exception {
        String guestToken = loginNewGuest().token;
        final AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final TextView qqState = (TextView) account.findViewById(R.id.qq_state);
        final TextView weiboState = (TextView) account.findViewById(R.id.weibo_state);
        // 去关联 is the unbound label on both rows. The wait covers the time it takes the page's
        // account data to arrive.
        waitFor(() -> "去关联".equals(qqState.getText().toString()) && "去关联".equals(weiboState.getText().toString()));

        // no Weibo client here: the stand-in's answer closes the Weibo page
        account.findViewById(R.id.weibo_layout).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(WBLoginActivity.class.getName(), intent.getComponent().getClassName());
        WBLoginActivity wb = Robolectric.buildActivity(WBLoginActivity.class, intent).setup().get();
        // The stubbed SsoHandler calls onFailure inside authorize, so the page has already shown
        // the toast and finished by the time setup returns.
        assertTrue(wb.isFinishing());
        assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
        // Weibo's user-info server is not rebuilt: its answer is handed on as WeiboUserInfoTask does
        wb.onLoginSuccess("{\"idstr\":\"wb-" + UUID.randomUUID() + "\",\"screen_name\":\"微博读者\"}");
        // The Weibo id is new and the guest has no Weibo bind, so the server binds the id to the
        // guest (code 0) and the token stays the guest's.
        waitFor(() -> "已关联".equals(weiboState.getText().toString()));
        assertEquals("去关联", qqState.getText().toString());
        assertEquals(guestToken, new UserSettings(account).getToken());

        // a QQ id of another account (the guest has no balance): the page switches to it and shows QQ bound
        signInWithQq(account, ownedQqId());
        // The QQ id already has its own account, so the server answers code 1 with that account's
        // token. moneyFlag is false because the guest's balance is 0.
        waitFor(() -> "已关联".equals(qqState.getText().toString()));
        assertEquals("QQ读者", new UserSettings(account).getUserInfo().nickName);
    }
}
