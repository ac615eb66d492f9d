/*
 * Drives ShopCarActivity against the test server's cart. Lines are put straight into server.store
 * for a signed-in user, and the screen groups them into one row per shop, each holding a nested
 * list of product rows. Ticks, amounts, totals, deletes and settlement are checked both on screen
 * and in the server's cart lines. Totals and the settle count are read from the screen after each
 * tap, because the device works them out from the ticked lines. The row and text helpers all read
 * the cart field, so the cart must be launched first, by openCart or by the test itself.
 */
package link.swell.android.product;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import link.swell.android.R;
import link.swell.android.bean.ShopCarInfo;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.product.activity.SettleAccountActivity;
import link.swell.android.product.activity.ShopCarActivity;
import link.swell.android.product.adapter.ShopCarAdapter;
import link.swell.android.widget.dialog.DeleteDialog;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the cart by shop, amounts, delete one or many, totals counted on the device, settle one shop. */
public class ShopCarTest extends ShopSupport {

    /**
     * Set by fillCart, or by signInAs in a test that needs another user; its server lines are
     * compared with the screen.
     */
    private Store.User alice;
    /**
     * Assigned by openCart or by the test itself; every helper that reads the screen goes through
     * it.
     */
    private ShopCarActivity cart;

    /** Alice's cart: a coat of the pop-up store, then a runner and two hoodies of the flagship store. */
    private void openCart() throws Exception {
        // The lines go into the server before launch, so the first cart request returns them; the
        // wait ends once both shop rows are bound.
        fillCart();
        cart = launch(ShopCarActivity.class);
        waitFor("the cart", () -> shops().getData().size() == 2);
    }

    private void fillCart() {
        alice = signInAs("13800000001");
        putInCart(alice, 10111, 1);
        putInCart(alice, 10211, 2);
        putInCart(alice, 20111, 1);
    }

    private ShopCarAdapter shops() {
        return (ShopCarAdapter) ((RecyclerView) cart.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** A product row: shop 0 is the pop-up store (coat), shop 1 the flagship store (hoodie, runner), newest first. */
    private View line(int shop, int position) throws Exception {
        // row scrolls the outer list to the shop and then the shop's nested list to the line, so
        // both are laid out before the view is returned.
        RecyclerView lines = row(cart.findViewById(R.id.recyclerView), shop).findViewById(R.id.childRecyclerView);
        return row(lines, position);
    }

    /**
     * Settles after the click so its effects on totals and texts are drawn before the caller reads
     * them; changes that wait on a server reply still need waitFor.
     */
    private void tap(int shop, int position, int id) throws Exception {
        line(shop, position).findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    private String amount(int shop, int position) throws Exception {
        return ((TextView) line(shop, position).findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void cartListsByShopChangesAmountsCountsTheTotalAndSettlesOneShop() throws Exception {
        // This test fills the cart itself and reaches it from the mine tab, so openCart is not
        // used.
        fillCart();
        HomeActivity home = launch(HomeActivity.class);
        ((RadioButton) home.findViewById(R.id.rb_mine)).performClick();
        settle();
        home.findViewById(R.id.shopCarLayout).performClick();
        // The started cart is stored in the field so the helpers can read it.
        cart = (ShopCarActivity) follow(home);
        waitFor("the cart", () -> shops().getData().size() == 2);
        assertEquals("SWELL 上海快闪店", shops().getData().get(0).getShopName());
        assertEquals("SWELL 官方旗舰店", shops().getData().get(1).getShopName());
        // A line's texts in order: name, size, price, amount and the plus sign.
        assertEquals("[NOVA Collab Hoodie, M , ¥ 699.00, 2, +]", texts(line(1, 0)).toString());
        assertEquals("[NOVA Runner One, 42 , ¥ 1299.00, 1, +]", texts(line(1, 1)).toString());
        // Nothing is ticked on arrival, so the total and the settle count are both 0.
        assertEquals("¥ 0", text(R.id.totalMoney));
        assertEquals("结算(0)", text(R.id.settlement));

        tap(1, 0, R.id.select);
        // Ticking the hoodie line counts its whole amount, 2 × 699 = 1,398, and the count is the
        // number of items, 2, not of lines.
        assertEquals("¥ 1,398", text(R.id.totalMoney));
        assertEquals("结算(2)", text(R.id.settlement));

        tap(1, 0, R.id.amountPlus);
        // The plus goes to the server first, and the shown amount changes only after its reply,
        // hence the wait.
        waitFor("the added hoodie", () -> "3".equals(amount(1, 0)));
        // This line(user, skuId) is ShopSupport's server-side lookup, not the row helper; the
        // server's line now holds 3.
        assertEquals(3, line(alice, 10211).num);
        // 3 × 699 = 2,097 with the hoodie still ticked.
        assertEquals("¥ 2,097", text(R.id.totalMoney));
        assertEquals("结算(3)", text(R.id.settlement));

        tap(1, 0, R.id.amountSubtract);
        waitFor("the taken hoodie", () -> "2".equals(amount(1, 0)));
        assertEquals(2, line(alice, 10211).num);
        assertEquals("¥ 1,398", text(R.id.totalMoney));

        // The runner is at 1: minus sends nothing and the amount stays.
        tap(1, 1, R.id.amountSubtract);
        settle();
        // Both the server line and the screen still hold 1.
        assertEquals(1, line(alice, 10111).num);
        assertEquals("1", amount(1, 1));

        // The shop's own tick takes its other product too.
        row(cart.findViewById(R.id.recyclerView), 1).findViewById(R.id.selectAll).performClick();
        settle();
        // Runner plus two hoodies: 1,299 + 2 × 699 = 2,697, three items.
        assertEquals("¥ 2,697", text(R.id.totalMoney));
        assertEquals("结算(3)", text(R.id.settlement));

        cart.findViewById(R.id.settlement).performClick();
        Intent settle = shadowOf(cart).getNextStartedActivity();
        assertEquals(SettleAccountActivity.class.getName(), settle.getComponent().getClassName());
        // Settling a single shop passes from 0 and that shop's whole ShopCarInfo: merchant 501
        // with its two lines.
        assertEquals(0, settle.getIntExtra("from", -1));
        ShopCarInfo shop = (ShopCarInfo) settle.getSerializableExtra("info");
        assertEquals(501L, shop.getMerchantId());
        assertEquals(2, shop.getCartProductVOList().size());

        // A product opens its detail: online for the flagship store, offline (by SKU) for the pop-up store.
        tap(1, 1, R.id.content);
        // The flagship runner opens a real detail, loaded by its skc.
        ProductDetailActivity runner = (ProductDetailActivity) follow(cart);
        waitFor("the runner's detail", () -> "NOVA Runner One".equals(((TextView) runner.findViewById(R.id.prodName)).getText().toString()));
        tap(0, 0, R.id.content);
        // The pop-up store's coat is only checked as an intent: SKU 20111 with the offline type.
        Intent coat = shadowOf(cart).getNextStartedActivity();
        assertEquals(20111L, coat.getLongExtra("skuId", 0));
        assertEquals(ProductDetailActivity.OFFLINE, coat.getIntExtra("type", 0));
    }

    @Test
    public void productsOfTwoShopsCantBeSettledTogetherAndMoreThanTheStockIsRefused() throws Exception {
        openCart();
        // With nothing ticked, settling only toasts.
        cart.findViewById(R.id.settlement).performClick();
        assertEquals("请选择商品", toast());

        cart.findViewById(R.id.all).performClick();
        settle();
        // The all tick takes every line of both shops: 3,999 + 1,299 + 2 × 699 = 6,696, four
        // items.
        assertEquals("¥ 6,696", text(R.id.totalMoney));
        assertEquals("结算(4)", text(R.id.settlement));
        cart.findViewById(R.id.settlement).performClick();
        // Ticks across two shops are refused with a toast, and no activity starts.
        assertEquals("一次只支持结算一个店铺", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // One coat is left in the store and it is in the cart.
        tap(0, 0, R.id.amountPlus);
        // The server refuses the plus because the only coat in stock is already in the cart, and
        // the refusal comes back as a toast.
        waitFor("the refusal", () -> "数量超限".equals(toast()));
        settle();
        // Amount, server line and settle count all stay as they were after the refusal.
        assertEquals("1", amount(0, 0));
        assertEquals(1, line(alice, 20111).num);
        assertEquals("结算(4)", text(R.id.settlement));
    }

    @Test
    public void longPressDeletesOneProductAndManageDeletesTheRestDownToTheEmptyCart() throws Exception {
        openCart();
        // A long press on a line's content opens the delete dialog, whose first child view
        // confirms.
        line(0, 0).findViewById(R.id.content).performLongClick();
        settle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof DeleteDialog);
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The pop-up store had only the coat: its row goes too.
        waitFor("the deleted coat", () -> shops().getData().size() == 1);
        // The flagship store moves up to shop 0, the index the steps below use.
        assertEquals("SWELL 官方旗舰店", shops().getData().get(0).getShopName());
        assertEquals(2, cartOf(alice).size());

        // title_right toggles manage mode: its text switches to the done label, delete shows and
        // the settlement bar hides.
        cart.findViewById(R.id.title_right).performClick();
        settle();
        assertEquals("完成", text(R.id.title_right));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.settlementLayout).getVisibility());
        cart.findViewById(R.id.delete).performClick();
        // Delete with nothing ticked only toasts.
        assertEquals("请选择商品", toast());
        tap(0, 1, R.id.select);
        cart.findViewById(R.id.delete).performClick();
        waitFor("the deleted runner", () -> shops().getData().get(0).getCartProductVOList().size() == 1);
        // The runner's line is gone from the server.
        assertNull(line(alice, 10111));
        assertEquals("NOVA Collab Hoodie", shops().getData().get(0).getCartProductVOList().get(0).getProdNameEng());
        // What was deleted is no longer selected.
        cart.findViewById(R.id.delete).performClick();
        settle();
        // The toast shows that the runner's tick went with it, while the hoodie line stays on the
        // server.
        assertEquals("请选择商品", toast());
        assertEquals(1, cartOf(alice).size());

        // Tick all, then delete, removes every remaining line.
        cart.findViewById(R.id.all).performClick();
        settle();
        cart.findViewById(R.id.delete).performClick();
        waitFor("the emptied cart", () -> shops().getData().isEmpty());
        assertTrue(cartOf(alice).isEmpty());
        // With no shops left, the list's only row is the empty-cart placeholder.
        assertEquals("[购物车还是空的]", texts(row(cart.findViewById(R.id.recyclerView), 0)).toString());
    }

    @Test
    public void anOffShelfProductCantBeTickedAndTellsWhy() throws Exception {
        server.store.mall.get(102L).addProperty("status", 0);
        openCart();
        assertTrue(texts(line(1, 0)).contains("商品已下架"));
        // The tick on an off-shelf line is ignored, so the count stays 0.
        tap(1, 0, R.id.select);
        assertEquals("结算(0)", text(R.id.settlement));
        cart.findViewById(R.id.all).performClick();
        settle();
        // The runner and the coat only.
        assertEquals("结算(2)", text(R.id.settlement));
        // Its content tap only toasts the off-shelf label; no detail starts.
        tap(1, 0, R.id.content);
        assertEquals("商品已下架", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void deletingTheLastProductLeavesTheEmptyCart() throws Exception {
        // Bob has a single hoodie line, so one delete empties both the server and the screen.
        Store.User bob = signInAs("13800000002");
        putInCart(bob, 10211, 1);
        cart = launch(ShopCarActivity.class);
        waitFor("the cart", () -> shops().getData().size() == 1);
        line(0, 0).findViewById(R.id.content).performLongClick();
        settle();
        ((android.view.ViewGroup) latestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        waitFor("the deleted hoodie", () -> shops().getData().isEmpty());
        assertTrue(cartOf(bob).isEmpty());
        assertEquals("[购物车还是空的]", texts(row(cart.findViewById(R.id.recyclerView), 0)).toString());
        // The total goes back to 0 once no lines remain.
        assertEquals("¥ 0", text(R.id.totalMoney));
    }
}
