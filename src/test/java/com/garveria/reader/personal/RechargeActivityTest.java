/*
 * Tests the recharge page: loading the balance and tiers, choosing a tier and pay type, WeChat pay
 * success and failure, Alipay failure, the offline error page, and the buy dialog's path through
 * recharge back to the purchase. WeChat's answer is delivered by building WXPayEntryActivity with
 * a PayResp. payByWeChat orders the selected tier, waits for the order's loading dialog to close,
 * has the test server mark the order paid, then answers ERR_OK. Balances are checked through the
 * page's money label, and the payment record through the JSON markPaid returns.
 */
package com.garveria.reader.personal;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.domain.UserInfo;
import com.garveria.reader.reader.activity.ReaderActivity;
import com.garveria.reader.reader.activity.ReaderActivityTest;
import com.garveria.reader.reader.core.BuyDialog;
import com.garveria.reader.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by WeChat pay or Alipay, the error page, and the purchase a buy dialog resumes after it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends AppTestSupport {

    private static void answerWeChatPay(int errCode) throws Exception {
        // errCode alone picks the branch: ERR_OK credits, and other codes, such as
        // ERR_USER_CANCEL, show the failure toast.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(WXPayEntryActivity.class, resp)).setup();
    }

    /** Orders the selected tier by WeChat; once the order went to the SDK the test marks it paid and WeChat answers OK. */
    private static JSONObject payByWeChat(RechargeActivity page) throws Exception {
        // The selected tier exists only after all four tiers have loaded.
        waitFor(() -> page.adapter.getCount() == 4);
        page.findViewById(R.id.next).performClick();
        // The loading dialog is captured right after the click, since a later dialog would replace
        // the latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        JSONObject paid = server.markPaid(null);
        // The paid mark comes before WeChat's OK, so the balance read that follows success already
        // includes the credit.
        answerWeChatPay(BaseResp.ErrCode.ERR_OK);
        return paid;
    }

    @Test
    public void balanceAndTiersFromStubOneTierSelectedAndWeChatPayCredits() throws Exception {
        UserInfo me = loginNewGuest();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity page = controller.get();
        TextView money = (TextView) page.findViewById(R.id.money);
        // A new guest starts at 0 diamonds.
        waitFor(() -> "0钻石".equals(money.getText().toString()) && page.adapter.getCount() == 4);
        // The first tier is selected on load, with id 1.
        assertEquals(1, page.selectedItemId);

        GridView grid = (GridView) page.findViewById(R.id.recharge_value_grid);
        // Position 1 selects id 2, and only the clicked tier stays checked.
        grid.performItemClick(null, 1, 1);
        assertEquals(2, page.selectedItemId);
        assertFalse(page.rechargeMoneyList.get(0).bChecked);
        assertTrue(page.rechargeMoneyList.get(1).bChecked);
        // The second tier's label shows 3000 diamonds plus a 300 bonus.
        assertEquals("3000钻石+300钻石", ((TextView) page.adapter.getView(1, null, grid).findViewById(R.id.pay_give_textview)).getText().toString());

        JSONObject paid = payByWeChat(page);
        assertEquals(me.userId, paid.getString("userId"));
        assertEquals(3000, paid.getIntValue("money"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // After success the balance is 3000 paid plus 300 bonus, so 3300.
        waitFor(() -> "3300钻石".equals(money.getText().toString()));
        // This page was opened without bNeedClosePage, so it stays open after paying.
        assertFalse(page.isFinishing());
        controller.destroy();
    }

    /** Alipay's order reaches PayTask, whose answer here (4000/5000) takes the failure branch; so does a cancelled WeChat pay. */
    @Test
    public void alipayChoiceAndFailedPaymentsShowFailure() throws Exception {
        loginNewGuest();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity page = controller.get();
        waitFor(() -> page.adapter.getCount() == 4);
        page.findViewById(R.id.alipay_layout).performClick();
        // payType is 2 for Alipay and 1 for WeChat.
        assertEquals(2, page.payType);
        page.findViewById(R.id.next).performClick();
        waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.weixin_layout).performClick();
        assertEquals(1, page.payType);
        // The reset makes the toast read below the cancel's own, not the earlier Alipay failure.
        ShadowToast.reset();
        answerWeChatPay(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        // A failed payment leaves the balance at 0.
        assertEquals("0钻石", ((TextView) page.findViewById(R.id.money)).getText().toString());
        controller.destroy();
    }

    @Test
    public void offlineStartShowsErrorPageAndRetryReloadsOnceOnline() throws Exception {
        loginNewGuest();
        // The network info setNetwork returns is kept so the test can go online again later.
        NetworkInfo online = setNetwork(null);
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity page = controller.get();
        View error = page.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Retrying while offline only toasts, and the error layout stays.
        page.findViewById(R.id.error_retry_btn).performClick();
        assertEquals("无网络，请检查网络状态", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, error.getVisibility());
        page.findViewById(R.id.error_network_setting_btn).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        setNetwork(online);
        // Once online, retry hides the error layout and starts the refresh at once.
        page.findViewById(R.id.error_retry_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing() && page.adapter.getCount() == 4);
        controller.destroy();
    }

    /** A short balance in the buy dialog goes to recharge, and WeChat's success resumes the purchase. */
    @Test
    public void buyDialogRechargesByWeChatThenBuysTheChapter() throws Exception {
        UserInfo me = loginNewGuest();
        // Opening this chapter brings up a BuyDialog, and the new guest's zero balance sends buy
        // to recharge.
        ActivityController<ReaderActivity> reader = ReaderActivityTest.openReader(ReaderActivityTest.book("32132", "32132-6"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.buy).performClick();

        Intent toRecharge = shadowOf(reader.get()).getNextStartedActivity();
        // The reader marks the recharge with bNeedClosePage.
        assertTrue(toRecharge.getBooleanExtra("bNeedClosePage", false));
        ActivityController<RechargeActivity> recharge = Robolectric.buildActivity(RechargeActivity.class, toRecharge).setup();
        payByWeChat(recharge.get());
        // With that flag, the recharge page closes after a successful pay.
        assertTrue(recharge.get().isFinishing());
        waitFor(() -> !buy.isShowing());
        assertFalse(reader.get().isFinishing());
        // The chapter content answers code 0 for me, so the purchase went through after the
        // recharge.
        assertEquals(0, stubCall("/book/getChapterContent.go?bookId=32132&chapterId=32132-6&token=" + me.token).getIntValue("code"));
        recharge.destroy();
        reader.destroy();
    }
}
