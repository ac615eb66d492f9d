/*
 * Drives the add-to-cart path of the product detail. Its button opens ChooseSizeDialog for a
 * signed-in buyer, an AlertDialog for a merchant account, and the login screen when signed out.
 * The size and amount chosen in the dialog go to the backend's cart, which refuses an amount
 * beyond the stock. Each test then checks the Store's cart directly.
 */
package link.swell.android.product;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import link.swell.android.R;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.widget.dialog.ChooseSizeDialog;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: add to cart from the detail through the size dialog; not for merchant accounts; login first. */
public class AddToCartTest extends ShopSupport {

    private static ProductDetailActivity detail(long skcId) throws Exception {
        ProductDetailActivity detail = launch(ProductDetailActivity.class, onlineBySkc(skcId));
        // An empty brand name means the product has not loaded yet.
        waitFor("the product detail", () -> ((TextView) detail.findViewById(R.id.brandName)).getText().length() > 0);
        return detail;
    }

    /** Taps 加入购物车 and waits for the size dialog the sizes fill. */
    private static ChooseSizeDialog chooseSize(ProductDetailActivity detail) throws Exception {
        detail.findViewById(R.id.addShopCar).performClick();
        // The dialog is filled from the sizes the detail loads, so the test waits until it is
        // showing.
        waitFor("the size dialog", () -> latestDialog() instanceof ChooseSizeDialog && latestDialog().isShowing());
        return (ChooseSizeDialog) latestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aChosenSizeAndAmountGoIntoTheCart() throws Exception {
        Store.User alice = signInAs("13800000001");
        ProductDetailActivity detail = detail(1011);
        ChooseSizeDialog dialog = chooseSize(detail);
        assertEquals("¥ 1299.00", text(dialog, R.id.price));
        assertEquals("请选择尺码", text(dialog, R.id.size));

        // No size yet: the amount can't be raised, nor the dialog confirmed.
        dialog.findViewById(R.id.amountPlus).performClick();
        assertEquals("请选择尺码", toast());
        RecyclerView sizes = dialog.findViewById(R.id.recyclerView);
        // Row 0 is size 42; row 1, picked below, is size 43, which is SKU 10112, as the cart line
        // at the end shows.
        assertEquals("[42]", texts(row(sizes, 0)).toString());
        row(sizes, 0).performClick();
        // Four taps lift the amount from 1 to 5, so size 42 allows at least 5.
        for (int i = 0; i < 4; i++) dialog.findViewById(R.id.amountPlus).performClick();
        assertEquals("5", text(dialog, R.id.amount));
        row(sizes, 1).performClick();
        assertEquals("已选：“43”", text(dialog, R.id.size));

        // Size 43 has 3 left: the amount drops to it, stops there, and never goes under 1.
        for (int i = 0; i < 4; i++) dialog.findViewById(R.id.amountPlus).performClick();
        assertEquals("3", text(dialog, R.id.amount));
        dialog.findViewById(R.id.amountSubtract).performClick();
        assertEquals("2", text(dialog, R.id.amount));
        // Confirm closes the dialog at once, and the toast comes after the backend answers.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        waitFor("the added toast", () -> "已加入购物车".equals(toast()));
        assertEquals(2, line(alice, 10112).num);
    }

    @Test
    public void moreThanTheStockIsRefusedAsOverTheLimit() throws Exception {
        Store.User alice = signInAs("13800000001");
        // The 3 already in the cart use all 3 of size 43, so any further amount is over the limit.
        putInCart(alice, 10112, 3);
        ProductDetailActivity detail = detail(1011);
        ChooseSizeDialog dialog = chooseSize(detail);
        row(dialog.findViewById(R.id.recyclerView), 1).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        waitFor("the refusal", () -> "数量超限".equals(toast()));
        // The refused add leaves the line at 3 and adds no second line.
        assertEquals(3, line(alice, 10112).num);
        assertEquals(1, cartOf(alice).size());
    }

    @Test
    public void aMerchantAccountMayNotBuy() throws Exception {
        // This account is a merchant, and the detail hides the cart icon for it.
        Store.User merchant = signInAs("13900000000");
        ProductDetailActivity detail = detail(1011);
        assertEquals(View.GONE, detail.findViewById(R.id.shopCar).getVisibility());
        detail.findViewById(R.id.addShopCar).performClick();
        settle();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog);
        // The dialog's message is found among all the texts of its window.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("该账号暂不支持购买"));
        assertTrue(cartOf(merchant).isEmpty());
    }

    @Test
    public void signedOutTheCartButtonAsksForTheLoginFirst() throws Exception {
        ProductDetailActivity detail = detail(1011);
        detail.findViewById(R.id.addShopCar).performClick();
        settle();
        // Signed out, the button starts the login screen instead of opening the size dialog.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(MarsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(latestDialog() instanceof ChooseSizeDialog);
        assertTrue(server.store.cart.isEmpty());
    }
}
