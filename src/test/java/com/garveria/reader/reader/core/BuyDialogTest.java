/*
 * Drives the reader through paid-chapter flows. Each test logs in a fresh guest and, when the
 * account needs to pay, runs paidRecharge on its token. It then opens ReaderActivity on a book and
 * chapter, takes the dialog the reader pops up with shownDialog, and clicks its buttons. Results
 * are judged by showsChapter on the shared ReaderManager adapter and by whether the activity is
 * finishing. Every test ends by pausing, stopping and destroying its controller.
 */
package com.garveria.reader.reader.core;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.garveria.reader.AppTestSupport;
import com.garveria.reader.R;
import com.garveria.reader.personal.RechargeActivity;
import com.garveria.reader.reader.activity.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.garveria.reader.reader.activity.ReaderActivityTest.book;
import static com.garveria.reader.reader.activity.ReaderActivityTest.openReader;
import static com.garveria.reader.reader.activity.ReaderActivityTest.tapPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A locked chapter opens the buy dialogs; buying unlocks it, a short balance goes to recharge. */
@RunWith(RobolectricTestRunner.class)
public class BuyDialogTest extends AppTestSupport {

    /**
     * Returns the most recent dialog once it is both of the requested type and showing. Checking
     * the type first keeps the call from casting a different dialog, such as the BuyDialog that is
     * still the latest while a BatchBuyDialog is awaited. Because it always takes the latest
     * dialog, it must be called after the click that opens the dialog wanted.
     */
    static <T extends Dialog> T shownDialog(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Reads the text of a view in the dialog by id; the cast fails if the id names a view that is
     * not a TextView.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Condition for waitFor: true once the adapter's current chapter has the given id and has been
     * split into at least one page, so a chapter that is current but not yet paginated does not
     * count.
     */
    static Callable<Boolean> showsChapter(String chapterId) {
        return () -> chapterId.equals(ReaderManager.getInstance().getAdapter().getCurrentChapter().getChapterId())
                && ReaderManager.getInstance().getAdapter().getCurrentChapter().getPageCount() > 0;
    }

    @Test
    public void lockedChapterBoughtFromBuyDialogIsShown() throws Exception {
        // The recharge gives the guest a balance, so the buy dialog offers a purchase rather than
        // a recharge.
        paidRecharge(loginNewGuest().token);
        ActivityController<ReaderActivity> controller = openReader(book("32132", "32132-5"));
        ReaderAdapter adapter = ReaderManager.getInstance().getAdapter();
        // The locked chapter 32132-6 has to be loaded as the next chapter before paging, so the
        // page taps run into it.
        waitFor(() -> "32132-6".equals(adapter.getNextChapter().getChapterId()));
        // reading on past the last free chapter
        for (int i = 0; i < adapter.getCurrentChapter().getPageCount(); i++) {
            // One tap at 0.9 of the width per page of the current chapter pages past the end of
            // 32132-5 and into the locked chapter.
            tapPage(0.9f);
        }
        BuyDialog dialog = shownDialog(BuyDialog.class);
        // With a balance the buy button offers to buy and auto-buy the next chapter, and the money
        // field shows the plain balance of 600.
        assertEquals("确认购买(自动购下章)", text(dialog, R.id.buy));
        assertEquals("600", text(dialog, R.id.money));

        // Buying closes the dialog and leaves the reader open on the bought chapter instead of
        // finishing the activity.
        dialog.findViewById(R.id.buy).performClick();
        waitFor(showsChapter("32132-6"));
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void shortBalanceGoesToRechargeAndBatchDialogOffersStubBundles() throws Exception {
        // There is no recharge here, so the balance is zero and the money field carries the
        // short-balance note.
        loginNewGuest();
        ActivityController<ReaderActivity> controller = openReader(book("32132", "32132-6"));
        BuyDialog dialog = shownDialog(BuyDialog.class);
        assertEquals("0钻（余额不足）", text(dialog, R.id.money));
        // With a short balance the buy button starts RechargeActivity instead of buying. The
        // dialog stays open, so its batch button can be clicked next.
        dialog.findViewById(R.id.buy).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.batch_buy).performClick();
        BatchBuyDialog batch = shownDialog(BatchBuyDialog.class);
        GridView grid = batch.findViewById(R.id.gridView);
        // The grid gets its adapter after the dialog shows, so the count is read only once the
        // adapter is set.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        // Opening the batch dialog hides the single-chapter dialog. With no balance, the batch buy
        // label asks the user to recharge and buy.
        assertFalse(dialog.isShowing());
        assertEquals("充值并购买", text(batch, R.id.buy));
        // the 50 bundle at the stub's 9折 price
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        int price50 = batch.batchBuyInfo.price50;
        assertTrue(price50 > 0);
        assertEquals(price50 * 9 / 10 + "钻", text(batch, R.id.price_tv));
        assertEquals(price50 + "钻", text(batch, R.id.origin_price_tv));

        // back returns to the single-chapter dialog; closing that leaves the locked book
        batch.findViewById(R.id.common_back).performClick();
        // Back reopens a BuyDialog, which shownDialog picks up as the latest dialog. Dismissing it
        // while the chapter is still locked finishes the reader.
        BuyDialog again = shownDialog(BuyDialog.class);
        assertFalse(controller.get().isFinishing());
        again.dismiss();
        waitFor(() -> controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void batchPurchaseUnlocksTheBundle() throws Exception {
        paidRecharge(loginNewGuest().token);
        ActivityController<ReaderActivity> controller = openReader(book("32132", "32132-6"));
        shownDialog(BuyDialog.class).findViewById(R.id.batch_buy).performClick();
        BatchBuyDialog batch = shownDialog(BatchBuyDialog.class);
        waitFor(() -> batch.batchBuyInfo != null);
        // With a balance the batch buy label is the plain confirm, not recharge-and-buy.
        assertEquals("确认购买", text(batch, R.id.buy));
        batch.findViewById(R.id.buy).performClick();
        waitFor(showsChapter("32132-6"));
        // the next chapter of the bundle comes unlocked
        waitFor(() -> "32132-7".equals(ReaderManager.getInstance().getAdapter().getNextChapter().getChapterId()));
        // After the bundle purchase, the chapter after the one the dialog opened on also has no
        // lock.
        assertFalse(ReaderManager.getInstance().getAdapter().getNextChapter().isLock());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void bookSoldWholeOpensBuyChapterDialogAndBuyingUnlocksIt() throws Exception {
        paidRecharge(loginNewGuest().token);
        ActivityController<ReaderActivity> controller = openReader(book("37163", "37163-6"));
        // Book 37163 pops a BuyChapterDialog rather than a BuyDialog, with its own price field and
        // its own buy label.
        BuyChapterDialog dialog = shownDialog(BuyChapterDialog.class);
        assertEquals("300", text(dialog, R.id.price));
        assertEquals("确认购买", text(dialog, R.id.buy));
        dialog.findViewById(R.id.buy).performClick();
        waitFor(showsChapter("37163-6"));
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
