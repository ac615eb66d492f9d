/*
 * Drives the sell screen end to end against the test backend: each test signs in as bob, opens
 * AuctionSellActivity with the auction and SKU extras, waits for its page data, then types a
 * price, changes the quantity and taps pay. The tests read the fee and income the screen derives
 * from price and quantity, then check what the tap left in server.store: the sell order with its
 * price in hundredths, its quantity and status, and the deposits. Paying goes through PayDialog
 * with PayTask's test status set, and the provider report moves the order to status 1 before the
 * success page is followed.
 */
package link.swell.android.bargain.auction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.bargain.activity.AuctionSellActivity;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.mine.activity.AliPayAccountActivity;
import link.swell.android.order.activity.SellOrderListActivity;
import link.swell.android.pay.PayDialog;
import link.swell.android.pay.activity.PaySuccessActivity;
import link.swell.server.Store;

import static link.swell.android.bargain.auction.AuctionSupport.AUCTION;
import static link.swell.android.bargain.auction.AuctionSupport.SKU;
import static link.swell.android.bargain.auction.AuctionSupport.address;
import static link.swell.android.bargain.auction.AuctionSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X02: list an item for sale (an ask) with a deposit (AuctionSellActivity). */
public class AuctionSellTest extends AppTestCase {

    /**
     * The signed-in seller; tests pass it to the address and ask seeders and compare it with the
     * deposit's user.
     */
    private Store.User bob;

    /**
     * Runs before each test, so every screen opens with bob's token already stored.
     */
    @Before
    public void signIn() {
        bob = signInAs("13800000002");
    }

    /**
     * PayTask's test status is static, so it is cleared after each test; otherwise the status set
     * in the first test would carry into later ones.
     */
    @After
    public void unpaid() {
        PayTask.setTestResultStatus(null);
    }

    /** The intent AuctionSellActivity.start builds. */
    private AuctionSellActivity open() throws Exception {
        // The extras are a title, the auction product id and the SKU id from AuctionSupport.
        AuctionSellActivity screen = launch(AuctionSellActivity.class, new Intent(app, AuctionSellActivity.class)
                .putExtra("title", "NOVA Runner One").putExtra("auctionProdId", AUCTION).putExtra("skuId", SKU));
        // The scroll view only turns visible once the page info arrives, so fields read before
        // then would still be empty.
        waitFor("the ask page info", () -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void askForTwoComputesFeeAndIncomeAndPaysTheDeposit() throws Exception {
        // A default address is seeded before opening, because the screen loads it with its page
        // info and the ask is refused without one.
        address(server.store, bob, "Bob", "13800000002", "天钥桥路 30 号", true);
        AuctionSellActivity screen = open();
        // On open, with no price typed yet, the rate reads 5% and the deposit due reads 200.00.
        assertEquals("5%", text(screen, R.id.chargePercent));
        assertEquals("200.00", text(screen, R.id.toPayMoney));
        assertEquals("Bob", text(screen, R.id.address_name));

        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1999.99");
        // The fee is 5% of price times quantity, rounded to two places: 1999.99 x 5% = 99.9995,
        // shown as 100.00; income is the total less the fee, 1999.99 - 100.00 = 1899.99.
        assertEquals("100.00", text(screen, R.id.chargeMoney));
        assertEquals("1899.99", text(screen, R.id.incomeMoney));
        screen.findViewById(R.id.amountPlus).performClick();
        assertEquals("2", text(screen, R.id.amount));
        // With quantity 2 the total is 3999.98; 5% of that is 199.999, shown as 200.00, and income
        // is 3999.98 - 200.00 = 3799.98.
        assertEquals("200.00", text(screen, R.id.chargeMoney));
        assertEquals("3799.98", text(screen, R.id.incomeMoney));

        // Pay stays disabled until the seller agreement box is checked.
        assertFalse(screen.findViewById(R.id.toPay).isEnabled());
        ((CheckBox) screen.findViewById(R.id.sellerAgreeCheckBox)).setChecked(true);
        screen.findViewById(R.id.toPay).performClick();
        // The ask is created on the server before the deposit dialog shows, so both are awaited
        // together.
        waitFor("the ask and its deposit", () -> !server.store.sellOrders.isEmpty() && showing(PayDialog.class) != null);
        Store.SellOrder ask = server.store.sellOrders.get(0);
        // The price is kept in hundredths, so 1999.99 becomes 199999; status 0 means the deposit
        // is not yet paid.
        assertEquals(199999, ask.price);
        assertEquals(2, ask.quantity);
        assertEquals(0, ask.status);
        PayDialog pay = showing(PayDialog.class);
        // The dialog asks for the deposit alone, 200.00, and not for any part of the price.
        assertEquals("¥200.00", ((TextView) pay.findViewById(R.id.payMoney)).getText().toString());

        // Sets the result the PayTask test hook hands back to the app for the next payment.
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.aliPayLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // The screen finishes once the payment result comes back; the order status only changes
        // when the provider report below arrives.
        waitFor("the payment result", screen::isFinishing);
        // Posts the payment report for this order number; the store updates the same SellOrder
        // object, so ask.status can be read straight after.
        AuctionSupport.providerReportsPaid(server, ask.orderNo);
        assertEquals(1, ask.status);
        assertEquals(1, server.store.deposits.size());
        assertEquals(bob, server.store.deposits.get(0).user);

        // Following the finished screen gives the pay success page, which shows the sell tips.
        Activity success = follow(screen);
        assertEquals(PaySuccessActivity.class, success.getClass());
        assertEquals("你可以前往“我的出售”中调整价格", text(success, R.id.tips));
        success.findViewById(R.id.goNext).performClick();
        Intent next = shadowOf(success).getNextStartedActivity();
        assertEquals(SellOrderListActivity.class.getName(), next.getComponent().getClassName());
        // goNext opens the sell order list on tab 1.
        assertEquals(1, next.getIntExtra("tabPosition", -1));
    }

    @Test
    public void quantityStaysWithin1To99() throws Exception {
        address(server.store, bob, "Bob", "13800000002", "天钥桥路 30 号", true);
        AuctionSellActivity screen = open();
        ((EditText) screen.findViewById(R.id.inputMoney)).setText(".");
        assertEquals("a lone point is no price yet", "0.00", text(screen, R.id.chargeMoney));
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("0.35");
        // Subtract at quantity 1 does nothing, because the floor is 1.
        screen.findViewById(R.id.amountSubtract).performClick();
        assertEquals("1", text(screen, R.id.amount));
        assertEquals("0.02", text(screen, R.id.chargeMoney)); // 0.0175 rounds half up
        // Income is 0.35 - 0.02 = 0.33.
        assertEquals("0.33", text(screen, R.id.incomeMoney));
        // A hundred taps from 1 would reach 101, but the count stops at 99.
        for (int i = 0; i < 100; i++) screen.findViewById(R.id.amountPlus).performClick();
        assertEquals("99", text(screen, R.id.amount));
        assertEquals("1.73", text(screen, R.id.chargeMoney)); // 34.65 x 5% = 1.7325
        // Income is 34.65 - 1.73 = 32.92.
        assertEquals("32.92", text(screen, R.id.incomeMoney));

        ((CheckBox) screen.findViewById(R.id.sellerAgreeCheckBox)).setChecked(true);
        screen.findViewById(R.id.toPay).performClick();
        waitFor("the ask", () -> !server.store.sellOrders.isEmpty());
        // The quantity sent with the ask is the clamped 99.
        assertEquals(99, server.store.sellOrders.get(0).quantity);
    }

    @Test
    public void aSellerHoldingTheDepositListsWithoutPayingAndAMissingAddressStopsTheAsk() throws Exception {
        // The home screen is launched first so that its shadow can record the activity started
        // when the success page is left.
        HomeActivity homeScreen = launch(HomeActivity.class);
        AuctionSellActivity screen = open();
        // With no address on file, the screen shows the address entry view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.address_write).getVisibility());
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1300");
        ((CheckBox) screen.findViewById(R.id.sellerAgreeCheckBox)).setChecked(true);
        screen.findViewById(R.id.toPay).performClick();
        // The ask is stopped on the client with a toast, and no sell order reaches the store.
        assertEquals("请填写回邮地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.sellOrders.isEmpty());

        Store.Address home = address(server.store, bob, "Bob", "13800000002", "天钥桥路 30 号", true);
        // Seeding a status-1 ask also seeds an unsettled deposit for bob on this auction, because
        // ask() adds one when the status is not 0 and no deposit is held.
        AuctionSupport.ask(server.store, bob, home, 140000, 1, 1);
        AuctionSellActivity again = open();
        // With that deposit held, nothing is due on the new ask.
        assertEquals("0.00", text(again, R.id.toPayMoney));
        ((EditText) again.findViewById(R.id.inputMoney)).setText("1300");
        ((CheckBox) again.findViewById(R.id.sellerAgreeCheckBox)).setChecked(true);
        again.findViewById(R.id.toPay).performClick();
        waitFor("the second ask", () -> server.store.sellOrders.size() == 2);
        waitFor("the success page", again::isFinishing);
        // No pay dialog appears: the new ask goes straight to status 1, and no second deposit is
        // added.
        assertNull(showing(PayDialog.class));
        assertEquals(1, server.store.sellOrders.get(1).status);
        assertEquals(1, server.store.deposits.size());
        Activity success = follow(again);
        assertEquals(PaySuccessActivity.class, success.getClass());
        // The success page is opened with from=sell, the value that selects its sell tips and its
        // countdown behaviour.
        assertEquals("sell", success.getIntent().getStringExtra("from"));
        // Bob has no Alipay account to be paid into: leaving the page sends him to bind one.
        shadowOf(homeScreen).clearNextStartedActivities();
        success.findViewById(R.id.OK).performClick();
        settle();
        assertEquals(AliPayAccountActivity.class.getName(), shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
