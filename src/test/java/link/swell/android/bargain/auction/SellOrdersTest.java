/*
 * Drives the seller's order screens under Robolectric against the in-process backend, whose Store
 * the tests read and change directly. Each test seeds asks for Bob at his default address, opens
 * the list, detail or modify screen, acts on it, then checks both what the screen shows and what
 * the Store now holds. Prices go in as hundredths and show as yuan, so 130000 reads ¥1300.00, and
 * the screens take a 5% charge from price times quantity. Status numbers in the Store move with
 * the actions: a shipped ask reaches 4 and a cancelled one 8.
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.order.activity.ModifySellOrderActivity;
import link.swell.android.order.activity.SellOrderDetailActivity;
import link.swell.android.order.activity.SellOrderListActivity;
import link.swell.android.widget.dialog.InputExpressNumberDialog;
import link.swell.server.Store;

import static link.swell.android.bargain.auction.AuctionSupport.address;
import static link.swell.android.bargain.auction.AuctionSupport.ask;
import static link.swell.android.bargain.auction.AuctionSupport.page;
import static link.swell.android.bargain.auction.AuctionSupport.pullToRefresh;
import static link.swell.android.bargain.auction.AuctionSupport.row;
import static link.swell.android.bargain.auction.AuctionSupport.rows;
import static link.swell.android.bargain.auction.AuctionSupport.showing;
import static link.swell.android.bargain.auction.AuctionSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** X04: manage sell orders (SellOrderList, SellOrderDetail, InputExpressNumberDialog, ModifySellOrder). */
public class SellOrdersTest extends AppTestCase {

    private Store.User bob;
    /**
     * Bob's default address (last argument true), given to each ask; the modify test checks that
     * an adjustment leaves it on the order.
     */
    private Store.Address home;

    @Before
    public void signIn() {
        bob = signInAs("13800000002");
        home = address(server.store, bob, "Bob", "13800000002", "天钥桥路 30 号", true);
    }

    /**
     * Reads a TextView's text under v; a null lookup or a view of another kind makes it throw
     * rather than return.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's decor view, so any id in the whole window is found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void theTabsSortTheAsksAndAMatchedAskTakesItsTrackingNumber() throws Exception {
        // The last argument is the starting status: asks at 0, 1 and 3, and the expected counts
        // show tab 0 takes all three, tab 1 the status-1 ask and tab 2 the status-3 one.
        ask(server.store, bob, home, 130000, 1, 0);
        // Worked: 1350.00 × 2 = 2700.00, less the 5% charge of 135.00, gives the ¥2565.00 expected
        // on tab 1.
        ask(server.store, bob, home, 135000, 2, 1);
        Store.SellOrder matched = ask(server.store, bob, home, 120000, 1, 3);
        // Opens on tab 2 through the tabPosition extra, yet the wait below still needs every tab's
        // page to have loaded its rows.
        Activity list = launch(SellOrderListActivity.class, new Intent(app, SellOrderListActivity.class).putExtra("tabPosition", 2));
        // Expected rows per tab, by index; tab 3 has none, so its empty notice must show as well.
        int[] counts = {3, 1, 1, 0, 0};
        waitFor("the five tabs", () -> {
            for (int i = 0; i < 5; i++) {
                if (rows(page(list, "recyclerView", i)) != counts[i]) return false;
            }
            return page(list, "emptyLayout", 3).getVisibility() == View.VISIBLE;
        });
        assertEquals("保证金", text(row(tab(list, 0), 2), R.id.moneyPrefix));
        assertEquals("¥200.00", text(row(tab(list, 0), 2), R.id.money));
        assertEquals("¥2565.00", text(row(tab(list, 1), 0), R.id.money));

        RecyclerView toShip = tab(list, 2);
        View toShipRow = row(toShip, 0);
        assertEquals(View.VISIBLE, toShipRow.findViewById(R.id.enterTrackingNumber).getVisibility());
        toShipRow.findViewById(R.id.enterTrackingNumber).performClick();
        InputExpressNumberDialog input = showing(InputExpressNumberDialog.class);
        assertEquals("NOVA Runner One", text(input.getWindow().getDecorView(), R.id.skuFullName));
        assertEquals("¥ 1200.00", text(input.getWindow().getDecorView(), R.id.skuPrice));
        ((EditText) input.findViewById(R.id.expressNum)).setText(" SF7654321098 ");
        // The number was typed with spaces around it; the Store check below expects it trimmed.
        input.findViewById(R.id.positiveButton).performClick();
        // Done only when the Store has moved the ask to status 4 and the to-ship list has dropped
        // it, so the tab must reload after the upload.
        waitWithClock("the tracking number and the refreshed tab", () -> matched.status == 4 && rows(toShip) == 0);
        assertEquals("SF7654321098", matched.expressNo);
        assertEquals("录入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page(list, "emptyLayout", 2).getVisibility());
        // The shipped ask, on a pull to refresh of the tab that was empty, shows in place of its empty notice.
        PtrFrameLayout refresh = pullToRefresh(list, 3);
        // Waits for the row and for the spinner to stop, so the empty-notice check after it sees
        // the settled page.
        waitWithClock("the shipped ask", () -> rows(page(list, "recyclerView", 3)) == 1 && !refresh.isRefreshing());
        assertEquals(View.GONE, page(list, "emptyLayout", 3).getVisibility());
    }

    /**
     * Opens the detail screen by order id and returns once its scroll view turns visible, the sign
     * used here that the order has loaded.
     */
    private SellOrderDetailActivity detail(Store.SellOrder o) throws Exception {
        SellOrderDetailActivity screen = launch(SellOrderDetailActivity.class,
                new Intent(app, SellOrderDetailActivity.class).putExtra("orderId", o.id));
        waitFor("the order detail", () -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void cancellingAnAskClosesIt() throws Exception {
        Store.SellOrder selling = ask(server.store, bob, home, 130000, 1, 1);
        SellOrderDetailActivity screen = detail(selling);
        // Worked: 1300.00 at 5% gives the 65.00 charge and 1235.00 income shown below.
        assertEquals("出售中", text(screen, R.id.orderStatus));
        assertEquals("5%", text(screen, R.id.chargePercent));
        assertEquals("¥ 65.00", text(screen, R.id.chargeMoney));
        assertEquals("¥ 1235.00", text(screen, R.id.incomeMoney));
        // Cancelling asks for confirmation first; the latest dialog's positive button confirms it.
        screen.findViewById(R.id.cancelSell).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the closed ask", () -> "交易关闭".equals(text(screen, R.id.orderStatus)));
        // 8 is the Store status the closed ask must reach.
        assertEquals(8, selling.status);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.cancelSellAndModifyLayout).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * The adjust screen takes the id under sellerOrderId, not the orderId key the detail screen
     * uses, plus a title; returns once its scroll view shows.
     */
    private ModifySellOrderActivity modify(Store.SellOrder o) throws Exception {
        ModifySellOrderActivity screen = launch(ModifySellOrderActivity.class, new Intent(app, ModifySellOrderActivity.class)
                .putExtra("sellerOrderId", o.id).putExtra("title", "NOVA Runner One"));
        waitFor("the ask info", () -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void adjustingAnAskIsBlockedUntilItsDepositIsPaid() throws Exception {
        // Status 0: the deposit is not paid yet.
        Store.SellOrder unpaid = ask(server.store, bob, home, 130000, 1, 0);
        ModifySellOrderActivity blocked = modify(unpaid);
        ((EditText) blocked.findViewById(R.id.inputMoney)).setText("1250");
        // Refused on the device: the toast follows at once with no wait.
        blocked.findViewById(R.id.submit).performClick();
        assertEquals("请先支付保证金", ShadowToast.getTextOfLatestToast());
        // settle lets pending work run first, so an unchanged price and an open screen show that
        // no request went out.
        settle();
        assertEquals(130000, unpaid.price);
        assertFalse(blocked.isFinishing());

        // Reports the deposit paid to the backend, then opens a new screen so it loads the paid
        // order.
        AuctionSupport.providerReportsPaid(server, unpaid.orderNo);
        ModifySellOrderActivity screen = modify(unpaid);
        assertEquals("¥ 1300.00", text(screen, R.id.auction_my_price));
        assertEquals("1", text(screen, R.id.amount));
        assertEquals("Bob", text(screen, R.id.address_name));
        ((EditText) screen.findViewById(R.id.inputMoney)).setText(".");
        assertEquals("a lone point is no price yet", "0.00", text(screen, R.id.chargeMoney));
        ((EditText) screen.findViewById(R.id.inputMoney)).setText("1250");
        // Quantity goes from 1 to 2; at 1250.00 the charge is 2500.00 × 5% = 125.00 and the income
        // 2375.00.
        screen.findViewById(R.id.amountPlus).performClick();
        assertEquals("125.00", text(screen, R.id.chargeMoney));
        assertEquals("2375.00", text(screen, R.id.incomeMoney));
        screen.findViewById(R.id.submit).performClick();
        // The screen finishes once the adjustment is accepted.
        waitFor("the adjusted ask", screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(125000, unpaid.price);
        assertEquals(2, unpaid.quantity);
        // The address stays as it was.
        assertEquals("天钥桥路 30 号", unpaid.address.address);
        assertEquals(1, unpaid.status);
    }
}
