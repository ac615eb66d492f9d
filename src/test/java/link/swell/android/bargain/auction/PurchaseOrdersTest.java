/*
 * Exercises alice's bid orders through the list, detail and modify screens, using bids seeded
 * straight into server.store by AuctionSupport.bid. The list tests check how the five tabs sort
 * bids by status, what a last-tab row links to, and how an empty tab fills on refresh. The detail
 * test withdraws a bid through two alerts and confirms receipt of a shipped one. The modify test
 * refuses an equal price, then raises the price and pays only the extra down payment through
 * PayDialog and the provider report. Assertions read the seeded objects after the app's requests,
 * because the server updates them in place.
 */
package link.swell.android.bargain.auction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.flyco.tablayout.SlidingTabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.order.activity.ModifyPurchaseOrderActivity;
import link.swell.android.order.activity.OrderFinishActivity;
import link.swell.android.order.activity.PurchaseOrderDetailActivity;
import link.swell.android.order.activity.PurchaseOrderListActivity;
import link.swell.android.pay.PayDialog;
import link.swell.android.pay.activity.PaySuccessActivity;
import link.swell.server.Store;

import static link.swell.android.bargain.auction.AuctionSupport.address;
import static link.swell.android.bargain.auction.AuctionSupport.bid;
import static link.swell.android.bargain.auction.AuctionSupport.page;
import static link.swell.android.bargain.auction.AuctionSupport.pullToRefresh;
import static link.swell.android.bargain.auction.AuctionSupport.row;
import static link.swell.android.bargain.auction.AuctionSupport.rows;
import static link.swell.android.bargain.auction.AuctionSupport.showing;
import static link.swell.android.bargain.auction.AuctionSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X03: manage bid orders (PurchaseOrderList, PurchaseOrderDetail, ModifyPurchaseOrder, OrderFinish). */
public class PurchaseOrdersTest extends AppTestCase {

    /**
     * The signed-in bidder who owns every seeded bid.
     */
    private Store.User alice;
    /**
     * Alice's default address, seeded before each test and copied into each of her bids; the
     * modify screen shows its name.
     */
    private Store.Address home;

    /**
     * Signing in and seeding the address run before each test, so the screens find both a token
     * and an address.
     */
    @Before
    public void signIn() {
        alice = signInAs("13800000001");
        home = address(server.store, alice, "Alice", "13800000001", "漕溪北路 1 号", true);
    }

    /**
     * Clears PayTask's static test status so that the value set in the modify test does not carry
     * into other tests.
     */
    @After
    public void unpaid() {
        PayTask.setTestResultStatus(null);
    }

    /**
     * Takes any View, so it can read both a list row and an activity's decor view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The most recently shown dialog, cast to AlertDialog; the confirm alert and the result alert
     * each become the latest in turn.
     */
    private static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTabsSortTheBidsAndA待确权RowGoesToScan() throws Exception {
        // The four statuses give the five tabs the counts below: all four bids in tab 0 and one
        // bid in each other tab.
        bid(server.store, alice, home, 150000, 1);
        bid(server.store, alice, home, 160000, 0);
        bid(server.store, alice, home, 170000, 3);
        Store.BidOrder received = bid(server.store, alice, home, 180000, 9);
        Activity list = launch(PurchaseOrderListActivity.class, new Intent(app, PurchaseOrderListActivity.class).putExtra("tabPosition", 0));
        int[] counts = {4, 1, 1, 1, 1};
        // Each tab loads its own list, so the wait lasts until all five pages hold their expected
        // count.
        waitFor("the five tabs", () -> {
            for (int i = 0; i < 5; i++) {
                if (rows(page(list, "recyclerView", i)) != counts[i]) return false;
            }
            return true;
        });
        assertEquals("出价", text(row(tab(list, 1), 0), R.id.moneyPrefix));
        // Tab 2 holds the status-0 bid, the only one seeded with a down payment still due, and its
        // row prefix says so.
        assertEquals("需付定金", text(row(tab(list, 2), 0), R.id.moneyPrefix));
        RecyclerView toClaim = tab(list, 4);
        assertEquals(1, rows(toClaim));
        View claim = row(toClaim, 0);
        // The status-9 bid lands in tab 4, and its 180000 hundredths show as ￥ 1800.00.
        assertEquals("￥ 1800.00", text(claim, R.id.price));
        assertEquals("请扫描商品芯片完成确权", text(claim, R.id.des));
        assertEquals(View.VISIBLE, claim.findViewById(R.id.toLink).getVisibility());
        // The link button starts the home screen, while the bid's status in the store stays at 9.
        claim.findViewById(R.id.toLink).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, received.status);
    }

    @Test
    public void aBidderWithoutBidsSeesEmptyTabs() throws Exception {
        // Opened with tabPosition 2, the list starts on that tab.
        Activity list = launch(PurchaseOrderListActivity.class, new Intent(app, PurchaseOrderListActivity.class).putExtra("tabPosition", 2));
        assertEquals(2, ((SlidingTabLayout) list.findViewById(R.id.tabLayout)).getCurrentTab());
        View empty = page(list, "emptyLayout", 2);
        waitFor("the empty tab", () -> empty.getVisibility() == View.VISIBLE);
        RecyclerView bids = tab(list, 2);
        assertEquals(0, rows(bids));
        // A first bid, on a pull to refresh: the tab shows it in place of the empty notice.
        bid(server.store, alice, home, 150000, 0);
        PtrFrameLayout refresh = pullToRefresh(list, 2);
        // The pull loads the tab again; the wait holds until the one row is there and the refresh
        // has ended, and only then is the empty view checked.
        waitWithClock("the bid", () -> rows(bids) == 1 && !refresh.isRefreshing());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Opens a bid's detail by order number and waits until its data makes the scroll view visible.
     */
    private PurchaseOrderDetailActivity detail(Store.BidOrder b) throws Exception {
        PurchaseOrderDetailActivity screen = launch(PurchaseOrderDetailActivity.class,
                new Intent(app, PurchaseOrderDetailActivity.class).putExtra("orderNo", b.orderNo));
        waitFor("the order detail", () -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void withdrawingABidRefundsTheDownPaymentAndConfirmingReceiptFinishesTheTrade() throws Exception {
        // A status-1 bid of 150000 is seeded with a down payment of round(150000 / 10.0) = 15000,
        // which is the 150.00 refunded below.
        Store.BidOrder bidding = bid(server.store, alice, home, 150000, 1);
        PurchaseOrderDetailActivity screen = detail(bidding);
        assertEquals("出价中", text(screen.getWindow().getDecorView(), R.id.orderStatus));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancelPurchaseAndModifyLayout).getVisibility());
        screen.findViewById(R.id.cancelPurchase).performClick();
        // The first alert confirms the withdrawal; the server then sets status 4, and a second
        // alert shows the result.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the withdrawal", () -> bidding.status == 4 && alert().isShowing());
        assertEquals(1, bidding.refundRecords.size());
        assertEquals("150.00", bidding.refundRecords.get(0).get("refundFee"));
        // Dismissing the second alert reloads the detail as withdrawn, showing the close time and
        // hiding the cancel and modify buttons.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the closed order", () -> "已撤单".equals(text(screen.getWindow().getDecorView(), R.id.orderStatus)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.orderCloseTimeLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cancelPurchaseAndModifyLayout).getVisibility());
        // Once the bid is withdrawn, the screen has set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A status-3 bid is seeded with an express number, which the detail shows.
        Store.BidOrder shipped = bid(server.store, alice, home, 170000, 3);
        PurchaseOrderDetailActivity delivered = detail(shipped);
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.confirmReceipt).getVisibility());
        assertEquals(shipped.expressNo, text(delivered.getWindow().getDecorView(), R.id.platExpressNum));
        delivered.findViewById(R.id.confirmReceipt).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming receipt moves the bid to status 9, and the screen then opens the order finish
        // page.
        waitFor("the receipt", () -> shipped.status == 9);
        settle();
        Activity finish = follow(delivered);
        assertEquals(OrderFinishActivity.class, finish.getClass());
        assertTrue(screen(finish).contains("交易成功"));
    }

    @Test
    public void raisingABidPaysOnlyTheExtraDownPaymentAndALowerPriceIsRefused() throws Exception {
        // The same kind of 150000 bid, with 15000 already paid down.
        Store.BidOrder bidding = bid(server.store, alice, home, 150000, 1);
        ModifyPurchaseOrderActivity screen = launch(ModifyPurchaseOrderActivity.class,
                new Intent(app, ModifyPurchaseOrderActivity.class).putExtra("orderNo", bidding.orderNo).putExtra("title", "NOVA Runner One"));
        View page = screen.getWindow().getDecorView();
        waitFor("the bid info", () -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("¥ 1500.00", text(page, R.id.auction_my_price));
        assertEquals("Alice", text(page, R.id.address_name));

        ((EditText) screen.findViewById(R.id.inputMoney)).setText(".");
        assertEquals("a lone point is no price yet", "0.00", text(page, R.id.toPayMoney));
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1500");
        // Typing the current price, 1500, leaves no extra down payment; the server refuses it with
        // a toast, and the price stays 150000.
        waitFor("no extra down payment", () -> "0.00".equals(text(page, R.id.toPayMoney)));
        screen.findViewById(R.id.toPay).performClick();
        waitFor("the refusal", () -> "The new price must be higher".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(150000, bidding.price);

        Thread.sleep(1100); // the pay button takes one tap a second
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("2000");
        // At 2000 the down payment becomes 20000 hundredths; less the 15000 already paid, 5000 is
        // due, shown as 50.00.
        waitFor("the extra down payment", () -> "50.00".equals(text(page, R.id.frontMoney)));
        screen.findViewById(R.id.toPay).performClick();
        // The server stores the new price before the pay dialog shows, so both are awaited
        // together.
        waitFor("the raised bid", () -> bidding.price == 200000 && showing(PayDialog.class) != null);
        assertEquals(5000, bidding.downDue);
        PayDialog pay = showing(PayDialog.class);
        assertEquals("¥50.00", ((TextView) pay.findViewById(R.id.payMoney)).getText().toString());

        // Sets the result the PayTask test hook hands the app for this payment.
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.aliPayLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // The screen records RESULT_OK once the payment result comes back; the down payment only
        // moves with the provider report.
        waitFor("the payment", () -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        AuctionSupport.providerReportsPaid(server, bidding.orderNo);
        // The 15000 paid before plus the 5000 just paid gives 20000, with nothing left due.
        assertEquals(20000, bidding.downPaid);
        assertEquals(0, bidding.downDue);
        Activity success = follow(screen);
        assertEquals(PaySuccessActivity.class, success.getClass());
        // The success page is opened with from=purchaseModify.
        assertEquals("purchaseModify", success.getIntent().getStringExtra("from"));
        // Back on the modify screen, the bid reloads at 2000.00 and the price input is cleared.
        waitFor("the reloaded bid", () -> "¥ 2000.00".equals(text(page, R.id.auction_my_price)));
        assertEquals("", ((EditText) screen.findViewById(R.id.inputMoney)).getText().toString());
    }
}
