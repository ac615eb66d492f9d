package link.swell.android.bargain.auction;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import link.swell.android.bargain.activity.AuctionPurchaseActivity;
import link.swell.android.mine.activity.AddressSelectActivity;
import link.swell.android.order.activity.PurchaseOrderListActivity;
import link.swell.android.pay.PayDialog;
import link.swell.android.pay.activity.PayFailureActivity;
import link.swell.server.Store;

import static link.swell.android.bargain.auction.AuctionSupport.AUCTION;
import static link.swell.android.bargain.auction.AuctionSupport.SKU;
import static link.swell.android.bargain.auction.AuctionSupport.address;
import static link.swell.android.bargain.auction.AuctionSupport.rows;
import static link.swell.android.bargain.auction.AuctionSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X01: bid on an auction size with a down payment (AuctionPurchaseActivity). */
public class AuctionPurchaseTest extends AppTestCase {

    private Store.User alice;

    @Before
    public void signIn() {
        alice = signInAs("13800000001");
    }

    /**
     * Clears the Alipay result a test set, so it cannot carry over into the next test.
     */
    @After
    public void unpaid() {
        PayTask.setTestResultStatus(null);
    }

    /** The intent AuctionPurchaseActivity.start builds. */
    private AuctionPurchaseActivity open() throws Exception {
        AuctionPurchaseActivity screen = launch(AuctionPurchaseActivity.class, new Intent(app, AuctionPurchaseActivity.class)
                .putExtra("auctionProdId", AUCTION).putExtra("skuId", SKU).putExtra("title", "NOVA Runner One"));
        waitFor("the size's bid info", () -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bidWithAPickedAddressMakesAnUnpaidBidAndAFailedAlipayPaymentEndsOnPayFailure() throws Exception {
        address(server.store, alice, "Alice", "13800000001", "漕溪北路 1 号", true);
        address(server.store, alice, "Alice 公司", "13800000009", "虹桥路 8 号", false);
        AuctionPurchaseActivity screen = open();
        // Size 42 is the only size of the seeded SKU.
        assertEquals("42", text(screen, R.id.auction_size));
        assertEquals("¥ --", text(screen, R.id.auction_max_price));
        assertEquals("Alice", text(screen, R.id.address_name));
        // The pay button stays disabled until an amount is entered.
        assertFalse(screen.findViewById(R.id.toPay).isEnabled());

        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1500");
        // The server works out the down payment as a tenth of the bid: 1500 gives 150.00. The test
        // therefore waits instead of asserting at once.
        waitFor("the down payment from the server", () -> "150.00".equals(text(screen, R.id.frontMoney)));
        assertEquals("150.00", text(screen, R.id.toPayMoney));
        assertFalse("not agreed yet", screen.findViewById(R.id.toPay).isEnabled());

        // Another address, picked in the address list, comes back over the bus.
        screen.findViewById(R.id.address_layout).performClick();
        Activity select = follow(screen);
        assertEquals(AddressSelectActivity.class, select.getClass());
        RecyclerView list = select.findViewById(R.id.recyclerView);
        waitFor("the address list", () -> rows(list) == 2);
        settle();
        // Position 1 is the second, non-default address.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        // Picking an address finishes the list screen. The choice reaches this screen without a
        // result intent.
        assertTrue(select.isFinishing());
        assertEquals("Alice 公司", text(screen, R.id.address_name));
        assertTrue(text(screen, R.id.address_distance_detail).endsWith("虹桥路 8 号"));

        ((CheckBox) screen.findViewById(R.id.buyerAgreeCheckBox)).setChecked(true);
        assertTrue(screen.findViewById(R.id.toPay).isEnabled());
        screen.findViewById(R.id.toPay).performClick();
        waitFor("the bid order", () -> !server.store.bidOrders.isEmpty() && showing(PayDialog.class) != null);
        Store.BidOrder bid = server.store.bidOrders.get(0);
        // The store keeps amounts in fen: 1500.00 is 150000, and its down payment of 150.00 is
        // 15000.
        assertEquals(150000, bid.price);
        // Status 0 is a bid whose down payment is still due.
        assertEquals(0, bid.status);
        assertEquals(15000, bid.downDue);
        assertEquals("Alice 公司", bid.address.consigneeName);
        PayDialog pay = showing(PayDialog.class);
        assertEquals("¥150.00", ((TextView) pay.findViewById(R.id.payMoney)).getText().toString());

        // The result the Alipay stub hands back. In this test it must end on the failure page and
        // leave the bid unpaid.
        PayTask.setTestResultStatus("4000");
        pay.findViewById(R.id.aliPayLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        waitFor("the payment result", screen::isFinishing);
        assertFalse(pay.isShowing());
        Activity failure = follow(screen);
        assertEquals(PayFailureActivity.class, failure.getClass());
        assertEquals("purchase", failure.getIntent().getStringExtra("from"));
        // After the failed payment the bid is still unpaid and nothing is recorded as paid down.
        assertEquals(0, bid.status);
        assertEquals(0, bid.downPaid);

        failure.findViewById(R.id.finish).performClick();
        Intent next = shadowOf(failure).getNextStartedActivity();
        assertEquals(PurchaseOrderListActivity.class.getName(), next.getComponent().getClassName());
        // The failure page leads to tab 2 of the purchase order list, the same tab that closing
        // the pay dialog opens.
        assertEquals(2, next.getIntExtra("tabPosition", -1));
    }

    @Test
    public void aZeroBidABidBelowTheStartingPriceAndAMissingAddressPlaceNoBid() throws Exception {
        AuctionPurchaseActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.address_write).getVisibility());
        ((CheckBox) screen.findViewById(R.id.buyerAgreeCheckBox)).setChecked(true);

        ((EditText) screen.findViewById(R.id.inputMoney)).setText(".");
        assertEquals("a lone point is no amount yet", "0.00", text(screen, R.id.toPayMoney));
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("0");
        waitFor("the down payment of 0", () -> "0.00".equals(text(screen, R.id.toPayMoney)));
        // A zero bid keeps the pay button disabled even though the agreement is ticked.
        assertFalse(screen.findViewById(R.id.toPay).isEnabled());

        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1500");
        waitFor("the down payment", () -> "150.00".equals(text(screen, R.id.toPayMoney)));
        screen.findViewById(R.id.toPay).performClick();
        // The missing address is caught before any request is sent, so the toast can be read
        // without waiting.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());

        address(server.store, alice, "Alice", "13800000001", "漕溪北路 1 号", true);
        // A fresh screen is needed to load the address seeded after the first one opened.
        AuctionPurchaseActivity again = open();
        ((CheckBox) again.findViewById(R.id.buyerAgreeCheckBox)).setChecked(true);

        // The auction starts at 1199.00: a lower bid is refused by the server.
        ((EditText) again.findViewById(R.id.inputMoney)).setText("1000");
        waitFor("the down payment", () -> "100.00".equals(text(again, R.id.toPayMoney)));
        again.findViewById(R.id.toPay).performClick();
        // The server's message, in English as the test's system language is (BaseObserver picks msgEng then).
        waitFor("the refusal", () -> "The bid must be at least the starting price".equals(ShadowToast.getTextOfLatestToast()));
        // A refused bid creates no order and no pay dialog, and leaves the screen open for another
        // amount.
        assertTrue(server.store.bidOrders.isEmpty());
        assertNull(showing(PayDialog.class));
        assertFalse(again.isFinishing());
    }

    @Test
    public void closingThePayDialogUnpaidLeavesTheBidToPayInTheOrderList() throws Exception {
        address(server.store, alice, "Alice", "13800000001", "漕溪北路 1 号", true);
        AuctionPurchaseActivity screen = open();
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1300");
        ((CheckBox) screen.findViewById(R.id.buyerAgreeCheckBox)).setChecked(true);
        waitFor("the down payment", () -> "130.00".equals(text(screen, R.id.toPayMoney)));
        screen.findViewById(R.id.toPay).performClick();
        waitFor("the pay dialog", () -> showing(PayDialog.class) != null);

        showing(PayDialog.class).findViewById(R.id.iv_close).performClick();
        settle();
        // Closing the dialog unpaid finishes the screen and sends the user to the order list.
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PurchaseOrderListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tabPosition", -1));
        assertEquals(1, server.store.bidOrders.size());
        assertEquals(0, server.store.bidOrders.get(0).status);
        // The unpaid bid keeps a pay deadline.
        assertNotNull(server.store.bidOrders.get(0).countDown);
    }
}
