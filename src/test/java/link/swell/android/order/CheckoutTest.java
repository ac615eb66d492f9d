/*
 * Drives checkout end to end under Robolectric. Each test seeds a user, an address and cart lines
 * or stock through the backend's own endpoints, then walks the settle screen and submits. It then
 * checks both the server's Store (orders, lines, stock, cart) and the screens the app starts
 * afterwards. The Alipay outcome is chosen with PayTask.setTestResultStatus, which OrderSupport
 * clears after each test; the first test sets nothing and gets the failure screen. The helpers at
 * the bottom open the settle screen from the cart, wait for the pay dialog and count a user's cart
 * lines.
 */
package link.swell.android.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.R;
import link.swell.android.mine.activity.AddressSelectActivity;
import link.swell.android.pay.PayDialog;
import link.swell.android.pay.activity.PayFailedActivity;
import link.swell.android.pay.activity.PaySuccessfulActivity;
import link.swell.android.product.activity.BuyOrderDetailActivity;
import link.swell.android.product.activity.BuyOrderListActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.product.activity.SettleAccountActivity;
import link.swell.android.product.activity.ShopCarActivity;
import link.swell.android.widget.dialog.ChooseSizeDialog;
import link.swell.android.widget.dialog.SendWayDialog;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J25: check out from the cart or directly, pay, and land on the order list and the pay result. */
public class CheckoutTest extends OrderSupport {

    @Test
    public void cartCheckoutMakesAnOrderOfTheShopsLinesAndAnUnpaidAlipayLeavesItInTheToPayTab() throws Exception {
        Store.User alice = signInAs("13800000001");
        // Alice's first address becomes her default, so the settle screen fills it in without a
        // choice.
        addBeijingAddress(alice, "张三", "建国路 88 号");
        // Four cart lines in two shops: one pop-up line and three flagship lines of 4 pieces in
        // all; only the flagship is checked out below, as the settle screen's NOVA items show it
        // is the cart's first row.
        addToCart(alice, POPUP, 20112, 1);
        addToCart(alice, FLAGSHIP, 10112, 1);
        addToCart(alice, FLAGSHIP, 10111, 1);
        addToCart(alice, FLAGSHIP, 10211, 2);

        SettleAccountActivity settle = checkoutFirstShopOfCart();
        // Waiting for the 顺丰速运 label gives the address and freight requests time to answer before
        // the screen is read.
        waitFor("the default address and its freight", () -> screen(settle).contains("顺丰速运"));
        String shown = screen(settle);
        assertTrue(shown, shown.contains("张三 | 13912345678 | 北京市 北京市 朝阳区 | 建国路 88 号"));
        assertTrue(shown, shown.contains("NOVA Runner One") && shown.contains("NOVA Collab Hoodie"));
        // 4 pieces are 10112 and 10111 once each and 10211 twice; they make three rows because
        // each SKU has its own row.
        assertEquals("共4件", text(settle, R.id.totalAmount));
        assertEquals("¥ 4016", text(settle, R.id.totalMoney));
        assertEquals(3, laidOutRows(settle.findViewById(R.id.childRecyclerView)));

        click(settle, R.id.submitOrder);
        PayDialog pay = waitForPayDialog();
        // The order exists as soon as the pay dialog shows, before any payment: status 0 is unpaid
        // and receiveType 0 is express, as buyNow's choice of 0 for an address shows.
        Store.Order order = onlyOrderOf(alice);
        assertEquals(0, order.status);
        assertEquals(0, order.receiveType);
        assertEquals("张三", order.address.consigneeName);
        // delivery is kept in hundredths of a yuan, so its ¥20 is part of the ¥ 4016; in the
        // buy-now test, 1500 likewise lifts ¥ 3999 to ¥ 4014.
        assertEquals(2000, order.delivery);
        assertEquals(3, order.lines.size());
        // Order lines come in the reverse of the order they entered the cart: 10211, added last,
        // is first and 10111 second.
        assertEquals(10211, order.lines.get(0).item.skuId);
        assertEquals(2, order.lines.get(0).num);
        assertEquals(10111, order.lines.get(1).item.skuId);
        assertEquals("¥4016.00", ((TextView) pay.findViewById(R.id.payMoney)).getText().toString());
        // Only the other shop's line is left in the cart; the stock was taken.
        assertEquals(1, cartOf(alice));
        assertEquals(4, server.store.stockOf(10111));
        assertEquals(2, server.store.stockOf(10112));
        assertEquals(8, server.store.stockOf(10211));

        // No result status is set in this test, so the Alipay answer counts as not paid: payType
        // records Alipay as 0 while status stays 0.
        pay.findViewById(R.id.aliPayLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        waitFor("the Alipay answer", settle::isFinishing);
        assertEquals(0, order.payType);
        assertEquals(0, order.status);
        // started() pops the next started intent, so this call takes the failure screen and the
        // next one the order list that settle started after it.
        assertEquals(PayFailedActivity.class.getName(), started(settle).getComponent().getClassName());
        Intent list = started(settle);
        // tabPosition 1 opens the list on its to-pay tab.
        assertEquals(1, list.getIntExtra("tabPosition", -1));
        BuyOrderListActivity orders = launch(BuyOrderListActivity.class, list);
        waitFor("the to-pay tab", () -> count(tab(orders, 1)) == 1);
        // The row's texts are joined in view order, so each contains check matches a run of
        // neighbouring labels.
        String row = String.join(" | ", texts(row(orders, 1, 0)));
        assertTrue(row, row.contains("SWELL 官方旗舰店 | 待付款"));
        assertTrue(row, row.contains("共4件 | ¥ 4016.00"));
        // Only the ending of the auto-cancel countdown is matched, since its time part changes.
        assertTrue(row, row.contains("后订单自动取消"));
        row(orders, 1, 0).performClick();
        BuyOrderDetailActivity detail = next(orders, BuyOrderDetailActivity.class);
        waitFor("the detail", () -> "待付款".equals(text(detail, R.id.status)));
        assertEquals(3, laidOutRows(detail.findViewById(R.id.childRecyclerView)));
    }

    @Test
    public void buyNowWithPickupSwitchedToExpressAndAPaidAlipayShowsThePaySuccess() throws Exception {
        Store.User bob = signInAs("13800000002");
        addBeijingAddress(bob, "李四", "中关村大街 1 号");
        // Skc 2011 is a LUMEN product of the pop-up store, bought here directly without the cart.
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                new Intent(app, ProductDetailActivity.class).putExtra("skcId", 2011L).putExtra("type", ProductDetailActivity.ONLINE));
        waitFor("the product", () -> screen(detail).contains("LUMEN"));
        click(detail, R.id.buy);
        waitFor("the sizes", () -> latestDialog() instanceof ChooseSizeDialog);
        Dialog sizes = latestDialog();
        // Row 1 of the size list is SKU 20112, as the order line below confirms.
        tapRow(sizes.findViewById(R.id.recyclerView), 1);
        sizes.findViewById(R.id.confirm).performClick();
        SettleAccountActivity settle = next(detail, SettleAccountActivity.class);

        // The pop-up store starts with pickup on site: no address, no freight.
        assertEquals(View.GONE, settle.findViewById(R.id.addressLayout).getVisibility());
        assertEquals(View.VISIBLE, settle.findViewById(R.id.onSiteDesc).getVisibility());
        assertTrue(screen(settle), screen(settle).contains("现场取货"));
        // ¥ 3999 is the item alone; switching to express below adds the pop-up store's 1500 (¥15)
        // freight, giving ¥ 4014.
        assertEquals("¥ 3999", text(settle, R.id.totalMoney));
        // The shipping way is a button inside the shop row, and it opens SendWayDialog.
        tapInRow(settle.findViewById(R.id.recyclerView), 0, R.id.transportTypeLayout);
        Dialog way = latestDialog();
        assertTrue(way instanceof SendWayDialog);
        way.findViewById(R.id.shunFengLayout).performClick();
        waitFor("the address and its freight", () -> screen(settle).contains("顺丰速运"));
        assertTrue(screen(settle), screen(settle).contains("李四") && screen(settle).contains("快递发货"));
        assertEquals("¥ 4014", text(settle, R.id.totalMoney));

        click(settle, R.id.submitOrder);
        PayDialog pay = waitForPayDialog();
        Store.Order order = onlyOrderOf(bob);
        // receiveType 0 records the switch to express, not the pickup the screen started with.
        assertEquals(0, order.receiveType);
        assertEquals(1500, order.delivery);
        assertEquals(20112, order.lines.get(0).item.skuId);
        assertEquals(3, server.store.stockOf(20112));
        // 9000 is the status this test treats as a paid Alipay answer.
        PayTask.setTestResultStatus("9000");
        pay.findViewById(R.id.aliPayLayout).performClick();
        pay.findViewById(R.id.payButton).performClick();
        waitFor("the Alipay answer", settle::isFinishing);
        assertEquals(PaySuccessfulActivity.class.getName(), started(settle).getComponent().getClassName());
        Intent list = started(settle);
        assertEquals(BuyOrderListActivity.class.getName(), list.getComponent().getClassName());
        // A paid order sends the list to tab 2, where the unpaid case used tab 1.
        assertEquals(2, list.getIntExtra("tabPosition", -1));
        assertTrue(screen(launch(PaySuccessfulActivity.class)).contains("支付成功"));
    }

    @Test
    public void deliveryWithoutAnAddressCannotBeSubmittedAndClosingThePayDialogLeavesTheOrderUnpaid() throws Exception {
        // Carol has no address, yet the flagship line can only go by express.
        Store.User carol = signInAs("carol@example.com");
        addToCart(carol, FLAGSHIP, 10112, 1);
        SettleAccountActivity settle = checkoutFirstShopOfCart();
        // String.valueOf turns a missing toast into "null", so the wait's comparison never throws.
        waitFor("the empty address list", () -> "请填写收货地址".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        click(settle, R.id.submitOrder);
        // Submitting without an address is refused with a toast and creates no order.
        assertEquals("请填写收货地址或者更换配送方式", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.orders.isEmpty());

        // The address is saved on the server; the settle screen picks it up through the address
        // picker below.
        addBeijingAddress(carol, "王五", "三里屯路 19 号");
        click(settle, R.id.addressLayout);
        AddressSelectActivity select = next(settle, AddressSelectActivity.class);
        waitFor("the addresses", () -> count(select.<RecyclerView>findViewById(R.id.recyclerView)) == 1);
        tapRow(select.findViewById(R.id.recyclerView), 0);
        // Tapping a row picks that address and closes the picker at once.
        assertTrue(select.isFinishing());
        waitFor("the chosen address and its freight", () -> screen(settle).contains("王五") && screen(settle).contains("顺丰速运"));
        // ¥ 1319 is the 1299 item plus the flagship's 2000 (¥20) freight.
        assertEquals("¥ 1319", text(settle, R.id.totalMoney));

        click(settle, R.id.submitOrder);
        PayDialog pay = waitForPayDialog();
        // Closing the dialog without paying is treated like a failed payment: settle finishes and
        // starts the failure screen and then the to-pay tab.
        pay.findViewById(R.id.iv_close).performClick();
        settle();
        assertTrue(settle.isFinishing());
        assertEquals(PayFailedActivity.class.getName(), started(settle).getComponent().getClassName());
        // This second started() is the order list intent, queued after the failure screen.
        assertEquals(1, started(settle).getIntExtra("tabPosition", -1));
        Store.Order order = onlyOrderOf(carol);
        assertEquals(0, order.status);
        assertEquals("王五", order.address.consigneeName);
        // The cart line went into the order at submit, so the cart is empty although nothing was
        // paid.
        assertEquals(0, cartOf(carol));
    }

    @Test
    public void anItemSoldOutMeanwhileIsRefusedAndStaysInTheCart() throws Exception {
        Store.User alice = signInAs("13800000001");
        // This is a pop-up store line, and its settle screen opens on pickup, so no address is
        // needed to submit.
        addToCart(alice, POPUP, 20111, 1);
        SettleAccountActivity settle = checkoutFirstShopOfCart();
        assertEquals(View.VISIBLE, settle.findViewById(R.id.onSiteDesc).getVisibility());
        // Bob is only looked up, not signed in, so the app stays signed in as Alice; addressId 0
        // makes his order a pickup.
        Store.User bob = server.store.userByMobile("13800000002");
        buyNow(bob, POPUP, 20111, 1, 0);

        click(settle, R.id.submitOrder);
        // The backend refuses the submit because Bob's order has taken the stock that Alice's line
        // needs.
        waitFor("the refusal", () -> "数量超限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(latestDialog() instanceof PayDialog);
        assertFalse(latestDialog().isShowing());
        assertFalse(settle.isFinishing());
        // Only Bob's order exists and Alice's line stays in the cart, so the refused submit
        // changed nothing on the server.
        assertEquals(1, server.store.orders.size());
        assertEquals(1, cartOf(alice));
    }

    /** From the cart: tick the first shop, then "结算". */
    private SettleAccountActivity checkoutFirstShopOfCart() throws Exception {
        ShopCarActivity cart = launch(ShopCarActivity.class);
        RecyclerView shops = cart.findViewById(R.id.recyclerView);
        // Shop rows arrive from the backend, so the test waits for them before ticking one.
        waitFor("the cart", () -> count(shops) > 0);
        // selectAll in the first shop row ticks all of that shop's lines, so only those reach the
        // settle screen.
        tapInRow(shops, 0, R.id.selectAll);
        click(cart, R.id.settlement);
        return next(cart, SettleAccountActivity.class);
    }

    private PayDialog waitForPayDialog() throws Exception {
        // The isShowing check keeps a dismissed pay dialog from an earlier step from counting.
        waitFor("the pay dialog", () -> latestDialog() instanceof PayDialog && latestDialog().isShowing());
        return (PayDialog) latestDialog();
    }

    private static int cartOf(Store.User user) {
        int n = 0;
        // Users are compared by reference, so the User passed in must be the same object the
        // Store's cart lines hold.
        for (Store.CartLine l : server.store.cart) if (l.user == user) n++;
        return n;
    }

    /**
     * This is package-visible and static so PayLaterTest can reuse it, and the view must be a
     * TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
