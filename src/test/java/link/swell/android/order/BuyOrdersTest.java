/*
 * Exercises the buy-order list and detail screens against orders placed directly in the fake
 * server store: the five status tabs and each row's actions, paging past the first page,
 * cancelling with a refund, confirming receipt, changing the address while unpaid, and the pickup
 * QR code. The alice and home fields are filled by aliceWithAddress, which every test calls before
 * paidOrder or buyNow use them. Checks read both the adapters' BuyOrderInfo data and the rendered
 * texts, and wait with waitFor or waitWithClock where replies, dialogs or refreshes arrive later.
 * decode reads the QR bitmap back with ZXing so the test compares the encoded text itself.
 */
package link.swell.android.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import link.swell.android.R;
import link.swell.android.bean.BuyOrderInfo;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.mine.activity.AddressSelectActivity;
import link.swell.android.product.activity.BuyOrderDetailActivity;
import link.swell.android.product.activity.BuyOrderListActivity;
import link.swell.android.product.activity.OnSiteQRCodeActivity;
import link.swell.android.product.activity.RefundInfoActivity;
import link.swell.android.product.adapter.BuyOrderListAdapter;
import link.swell.server.Store;

import static link.swell.android.order.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the buy order list by status, and the detail's actions. */
public class BuyOrdersTest extends OrderSupport {

    /**
     * Null and 0 until aliceWithAddress runs; the tests share them through paidOrder and the
     * buyNow calls.
     */
    private Store.User alice;
    private long home;

    private void aliceWithAddress() throws Exception {
        alice = signInAs("13800000001");
        home = addBeijingAddress(alice, "张三", "建国路 88 号");
    }

    /** An order paid and, when shipped is set, sent off by the shop (a pickup order is handed over). */
    private Store.Order paidOrder(long merchantId, long skuId, long addressId, boolean shipped) throws Exception {
        // Quantity is always 1; callers pass address id 0 for pickup orders, which have no
        // shipping address.
        Store.Order o = buyNow(alice, merchantId, skuId, 1, addressId);
        paid(alice, o);
        // The tracking number set here is what the detail screen later shows.
        if (shipped) server.store.ship(o, "SF1234567890");
        return o;
    }

    @Test
    public void theTabsListTheOrdersByStatusWithTheirActions() throws Exception {
        aliceWithAddress();
        // Four orders in four states, one per status tab, created in this order so their order in
        // the all tab can be checked.
        Store.Order unpaid = buyNow(alice, FLAGSHIP, 10111, 1, home);
        Store.Order toShip = paidOrder(FLAGSHIP, 10211, home, false);
        Store.Order toReceive = paidOrder(FLAGSHIP, 10112, home, true);
        Store.Order toClaim = paidOrder(POPUP, 20111, 0, true);
        Store.User bob = server.store.userByMobile("13800000002");
        // Another user's order, which must not show in any of alice's tabs.
        buyNow(bob, FLAGSHIP, 10212, 1, addBeijingAddress(bob, "李四", "中关村大街 1 号"));

        BuyOrderListActivity list = launch(BuyOrderListActivity.class, new Intent(app, BuyOrderListActivity.class));
        // The tabs load separately, so the wait ends only once the all tab holds four orders and
        // the last tab its one.
        waitFor("all five tabs", () -> orderNos(list, 0).size() == 4 && orderNos(list, 4).size() == 1);
        // The all tab lists newest first: the order created last leads.
        assertEquals(list(toClaim, toReceive, toShip, unpaid), orderNos(list, 0));
        assertEquals(list(unpaid), orderNos(list, 1));
        assertEquals(list(toShip), orderNos(list, 2));
        assertEquals(list(toReceive), orderNos(list, 3));
        assertEquals(list(toClaim), orderNos(list, 4));

        // A pickup row reads in order: shop, status, product name, spec, unit price, quantity,
        // item count, total and the claim action.
        assertEquals(list("SWELL 上海快闪店", "待确权", "LUMEN Wool Coat", "S ", "¥ 3999.00", "x 1", "共1件", "¥ 3999.00", "去确权"), texts(row(list, 0, 0)));
        List<String> shipped = texts(row(list, 0, 1));
        assertTrue(shipped.toString(), shipped.contains("待收货") && shipped.contains("查看物流") && shipped.contains("确认收货"));
        // On a shipped row the third text from the end is the countdown to automatic receipt.
        assertTrue(shipped.toString(), shipped.get(shipped.size() - 3).endsWith("后自动确认收货"));
        List<String> waiting = texts(row(list, 0, 2));
        // A paid, unshipped delivery order can be cancelled and shows no pickup code; an unpaid
        // one below offers payment and no cancel.
        assertTrue(waiting.toString(), waiting.contains("取消订单") && !waiting.contains("取货码"));
        List<String> due = texts(row(list, 0, 3));
        assertTrue(due.toString(), due.contains("去支付") && !due.contains("取消订单"));

        row(list, 0, 0).findViewById(R.id.toAuth).performClick();
        ((AlertDialog) dialogTitled("请扫描已购买的商品进行确权")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), started(list).getComponent().getClassName());

        Store.User carol = signInAs("carol@example.com");
        BuyOrderListActivity none = launch(BuyOrderListActivity.class, new Intent(app, BuyOrderListActivity.class));
        // The empty notice sits two parents up from the tab's RecyclerView, beside the
        // pull-to-refresh layout that wraps it.
        View empty = ((View) tab(none, 0).getParent().getParent()).findViewById(R.id.emptyLayout);
        waitFor("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains("暂无相关数据"));
        assertEquals(0, count(tab(none, 0)));
        // Her first order, on a pull to refresh: the list shows it in place of the empty notice.
        buyNow(carol, POPUP, 20112, 1, 0);
        PtrFrameLayout refresh = (PtrFrameLayout) tab(none, 0).getParent();
        // autoRefresh starts the pull-to-refresh; waitWithClock also advances time so the refresh
        // animation can finish.
        refresh.autoRefresh();
        waitWithClock("her order", () -> count(tab(none, 0)) == 1 && !refresh.isRefreshing());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aListLongerThanAPageLoadsItsLastPageAndACancelInTheDetailShowsOnReturn() throws Exception {
        aliceWithAddress();
        // Twelve unpaid orders, 9 of one SKU and 3 of another, plus one paid below make 13, more
        // than the first page of 10.
        for (int i = 0; i < 12; i++) buyNow(alice, FLAGSHIP, i < 9 ? 10211 : 10111, 1, home);
        Store.Order toShip = paidOrder(FLAGSHIP, 10211, home, false);
        BuyOrderListActivity list = launch(BuyOrderListActivity.class, new Intent(app, BuyOrderListActivity.class));
        waitFor("the first page", () -> count(tab(list, 0)) == 10);
        // Scrolling to the end of the list brings its load-more row in sight.
        holder(tab(list, 0), 10);
        waitFor("the last page", () -> count(tab(list, 0)) == 13);
        holder(tab(list, 0), 13);
        waitFor("the end of the list", () -> texts(tab(list, 0)).contains("没有更多了"));

        // The paid order was created last, so it heads the list with status waiting to ship and a
        // cancel action.
        List<String> before = texts(row(list, 0, 0));
        assertTrue(before.toString(), before.contains("待发货") && before.contains("取消订单"));
        row(list, 0, 0).performClick();
        BuyOrderDetailActivity detail = next(list, BuyOrderDetailActivity.class);
        waitFor("the detail", () -> "待发货".equals(text(detail, R.id.status)));
        // Cancelling a paid order in the detail refunds it, turning the status to refunded.
        click(detail, R.id.cancel1);
        ((AlertDialog) dialogTitled("是否取消订单？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refunded detail", () -> "已退款".equals(text(detail, R.id.status)));
        detail.finish();
        // The detail's result is handed back by hand; the list reacts by refreshing, and the wait
        // also requires the refresh to stop and the main looper to go idle.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        PtrFrameLayout refresh = (PtrFrameLayout) tab(list, 0).getParent();
        waitWithClock("the list on return", () -> !"待发货".equals(first(list).getOrderStatusStr())
                && !refresh.isRefreshing() && shadowOf(Looper.getMainLooper()).isIdle());
        // The same order stays first, now with a new status and no cancel action.
        assertEquals(toShip.orderNo, first(list).getOrderNo());
        List<String> after = texts(row(list, 0, 0));
        assertTrue(after.toString(), after.contains(first(list).getOrderStatusStr()) && !after.contains("取消订单"));
    }

    @Test
    public void confirmingReceiptMakesTheOrderWaitForItsClaimThenGoAuthenticateOpensTheScan() throws Exception {
        aliceWithAddress();
        Store.Order order = paidOrder(FLAGSHIP, 10112, home, true);
        BuyOrderListActivity list = launch(BuyOrderListActivity.class,
                new Intent(app, BuyOrderListActivity.class).putExtra("tabPosition", 3));
        waitFor("the to-receive tab", () -> count(tab(list, 3)) == 1);
        row(list, 3, 0).performClick();
        BuyOrderDetailActivity detail = next(list, BuyOrderDetailActivity.class);
        waitFor("the detail", () -> "待收货".equals(text(detail, R.id.status)));
        assertEquals("SF1234567890", text(detail, R.id.platExpressNum));
        assertTrue(text(detail, R.id.statusDesc).endsWith("后自动确认收货"));

        // Confirming receipt sets the store status to 6, shows the received section and hides the
        // confirm button.
        click(detail, R.id.confirmReceipt);
        ((AlertDialog) dialogTitled("是否确认收货？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the received detail", () -> "待确权".equals(text(detail, R.id.status)));
        assertEquals(6, order.status);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderReceivedLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.confirmReceipt).getVisibility());

        // From the detail, the claim dialog also leads to HomeActivity.
        click(detail, R.id.toAuth);
        ((AlertDialog) dialogTitled("请扫描已购买的商品进行确权")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(HomeActivity.class.getName(), started(detail).getComponent().getClassName());
    }

    @Test
    public void cancellingFromTheListSaysSoAndRefreshesTheTab() throws Exception {
        aliceWithAddress();
        Store.Order order = paidOrder(FLAGSHIP, 10211, home, false);
        BuyOrderListActivity list = launch(BuyOrderListActivity.class,
                new Intent(app, BuyOrderListActivity.class).putExtra("tabPosition", 2));
        waitFor("the to-ship tab", () -> count(tab(list, 2)) == 1);
        // Cancelling from a list row shows a result dialog with the success text; waitWithClock
        // advances time until it appears.
        row(list, 2, 0).findViewById(R.id.cancel).performClick();
        ((AlertDialog) dialogTitled("是否取消订单？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitWithClock("the cancellation", () -> latestDialog().isShowing() && texts(latestDialog().getWindow().getDecorView()).contains("取消成功"));
        assertEquals(4, order.status);
        // The store status is 4 and the to-ship tab refreshes to empty.
        waitWithClock("the refreshed tab", () -> count(tab(list, 2)) == 0);
    }

    @Test
    public void cancellingAPaidOrderAsksFirstThenRefundsItAndShowsTheRefundProgress() throws Exception {
        aliceWithAddress();
        Store.Order order = paidOrder(FLAGSHIP, 10211, home, false);
        BuyOrderDetailActivity detail = launch(BuyOrderDetailActivity.class,
                new Intent(app, BuyOrderDetailActivity.class).putExtra("orderId", order.id));
        waitFor("the detail", () -> "待发货".equals(text(detail, R.id.status)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel1).getVisibility());
        // A delivery order shows the cancel button in the detail but not the on-site pickup
        // button.
        assertEquals(View.GONE, detail.findViewById(R.id.onSite).getVisibility());

        click(detail, R.id.cancel1);
        AlertDialog ask = (AlertDialog) dialogTitled("是否取消订单？");
        // Declining the dialog leaves the order paid, with store status still 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, order.status);

        click(detail, R.id.cancel1);
        ((AlertDialog) dialogTitled("是否取消订单？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the refund the detail shows the paid amount and the payment method, and the
        // store's stock for the SKU reads 10.
        waitFor("the refunded detail", () -> "已退款".equals(text(detail, R.id.status)));
        assertEquals(4, order.status);
        assertEquals("¥ 719.00", text(detail, R.id.refundMoney));
        assertEquals("微信支付", text(detail, R.id.refundWay));
        assertEquals(10, server.store.stockOf(10211));

        RecyclerView lines = detail.findViewById(R.id.childRecyclerView);
        settle();
        // Each order line shows its own refund status, which opens the refund progress screen when
        // tapped.
        View refunded = lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status);
        assertEquals("退款成功", ((android.widget.TextView) refunded).getText().toString());
        refunded.performClick();
        RefundInfoActivity refund = next(detail, RefundInfoActivity.class);
        waitFor("the refund", () -> order.orderNo.equals(text(refund, R.id.orderNum)));
        assertEquals("¥ 719.00", text(refund, R.id.orderPayMoney));
        assertEquals("原路退回（微信支付）", text(refund, R.id.orderPayWay));
        String steps = screen(refund);
        assertTrue(steps, steps.contains("退款申请已提交") && steps.contains("退款已原路退回至微信支付，金额 ¥ 719.00"));
        // Copying puts the order number on the system clipboard and shows a toast.
        click(refund, R.id.copyOrderNum);
        assertEquals(order.orderNo, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddressOfAnOrderChangesOnlyWhileItIsUnpaid() throws Exception {
        aliceWithAddress();
        Store.Order order = buyNow(alice, FLAGSHIP, 10111, 1, home);
        addBeijingAddress(alice, "李雷", "望京街 10 号");
        ActivityController<BuyOrderDetailActivity> controller = Robolectric.buildActivity(BuyOrderDetailActivity.class,
                new Intent(app, BuyOrderDetailActivity.class).putExtra("orderId", order.id)).setup();
        BuyOrderDetailActivity detail = controller.get();
        waitFor("the detail", () -> "待付款".equals(text(detail, R.id.status)));
        // The arrow marks the address as changeable while the order is unpaid.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.arrow).getVisibility());

        // The select screen returns the chosen address to the detail, which sends the change to
        // the server and reloads.
        click(detail, R.id.layout_order_address);
        AddressSelectActivity select = next(detail, AddressSelectActivity.class);
        RecyclerView addresses = select.findViewById(R.id.recyclerView);
        waitFor("the addresses", () -> count(addresses) == 2);
        tapRow(addresses, 1);
        waitFor("the changed address", () -> "李雷".equals(text(detail, R.id.address_name)));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李雷", order.address.consigneeName);
        assertEquals("收货地址 : 北京市 北京市 朝阳区 望京街 10 号", text(detail, R.id.address_distance_detail));

        // Paid while the user was choosing: the backend refuses, the screen says why.
        click(detail, R.id.layout_order_address);
        AddressSelectActivity again = next(detail, AddressSelectActivity.class);
        waitFor("the addresses", () -> count(again.<RecyclerView>findViewById(R.id.recyclerView)) == 2);
        // Paying while the select list is open makes the server refuse the next change; the detail
        // shows a dialog and the stored address stays as it was.
        paid(alice, order);
        tapRow(again.findViewById(R.id.recyclerView), 0);
        waitFor("the refusal", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        dialogTitled("The address of a paid order cannot be changed");
        assertEquals("李雷", order.address.consigneeName);

        // A full stop and restart reloads the detail, which now shows it as paid, hides the arrow
        // and starts nothing on tap.
        controller.pause().stop().restart().start().resume();
        waitFor("the paid detail", () -> "待发货".equals(text(detail, R.id.status)));
        assertEquals(View.GONE, detail.findViewById(R.id.arrow).getVisibility());
        click(detail, R.id.layout_order_address);
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void aPickupOrderShowsItsOrderNumberAsAQrCode() throws Exception {
        aliceWithAddress();
        // A pickup order passes address id 0; its list row offers a pickup button instead of a
        // tracking link.
        Store.Order order = paidOrder(POPUP, 20112, 0, false);
        BuyOrderListActivity list = launch(BuyOrderListActivity.class,
                new Intent(app, BuyOrderListActivity.class).putExtra("tabPosition", 2));
        waitFor("the to-ship tab", () -> count(tab(list, 2)) == 1);
        row(list, 2, 0).findViewById(R.id.pickUp).performClick();
        OnSiteQRCodeActivity qr = next(list, OnSiteQRCodeActivity.class);
        // The QR code encodes the order number, read back by decode.
        assertEquals(order.orderNo, decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCode)).getDrawable()).getBitmap()));

        // Look detail finishes the QR screen and opens the order detail, which shows on-site
        // pickup, hides the address and keeps cancel visible.
        click(qr, R.id.lookDetail);
        assertTrue(qr.isFinishing());
        BuyOrderDetailActivity detail = next(qr, BuyOrderDetailActivity.class);
        waitFor("the detail", () -> "待发货".equals(text(detail, R.id.status)));
        assertEquals("现场取货", text(detail, R.id.transportType));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_order_address).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel).getVisibility());
        click(detail, R.id.onSite);
        // The on-site button passes the order number in the "orderNo" extra.
        assertEquals(order.orderNo, started(detail).getStringExtra("orderNo"));
        // Started with no order number, as start allows: no code is drawn.
        OnSiteQRCodeActivity blank = launch(OnSiteQRCodeActivity.class, new Intent(app, OnSiteQRCodeActivity.class).putExtra("orderId", order.id));
        // Without an orderNo extra the image is a drawable holding a null bitmap.
        assertNull(((BitmapDrawable) ((ImageView) blank.findViewById(R.id.qrCode)).getDrawable()).getBitmap());
    }

    /**
     * Copies the bitmap into an ARGB int array with a row stride of w, then binarizes it for
     * QRCodeReader, which throws NotFoundException when no code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static BuyOrderInfo first(BuyOrderListActivity list) throws Exception {
        // Reads the all tab adapter's data directly, so an empty list throws
        // IndexOutOfBoundsException.
        return ((BuyOrderListAdapter) tab(list, 0).getAdapter()).getData().get(0);
    }

    private static List<String> orderNos(BuyOrderListActivity list, int tab) throws Exception {
        List<String> out = new ArrayList<>();
        // Order numbers come back in adapter order, which is the order the tab displays.
        for (BuyOrderInfo info : ((BuyOrderListAdapter) tab(list, tab).getAdapter()).getData()) out.add(info.getOrderNo());
        return out;
    }

    private static List<String> list(Object... items) {
        List<String> out = new ArrayList<>();
        // Orders become their order numbers and other items are cast to String, so mixing both in
        // one expected list works and any other type throws ClassCastException.
        for (Object o : items) out.add(o instanceof Store.Order ? ((Store.Order) o).orderNo : (String) o);
        return out;
    }
}
