/*
 * Opens ProductDetailActivity with the online (by skc) and offline (by sku and vid) intents built
 * in ShopSupport and checks what it renders from the test server. It covers which buttons show for
 * on-sale, off-shelf and sold-out products, and the collect, share and buy-notes actions. Tests
 * sign a user in through signInAs and edit server.store (mall status, stock) before opening the
 * screen, so the first detail request reads the changed data. Every screen is opened through
 * open(), which waits until the brand name is filled in before any check runs.
 */
package link.swell.android.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;

import cn.bingoogolapple.bgabanner.BGABanner;
import link.swell.android.R;
import link.swell.android.common.Constants;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.webview.WebViewActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: a product's detail, online and offline, its states, collect / cancel, share and the buy notes. */
public class ProductDetailTest extends ShopSupport {

    /**
     * Reads a TextView's text by id; an id of any other view type fails with a ClassCastException.
     */
    private static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Blocks until the brand name is non-empty, the sign that the detail reply has been bound to
     * the views.
     */
    private static ProductDetailActivity open(Intent intent) throws Exception {
        ProductDetailActivity detail = launch(ProductDetailActivity.class, intent);
        waitFor("the product detail", () -> text(detail, R.id.brandName).length() > 0);
        return detail;
    }

    @Test
    public void onlineDetailShowsTheProductCollectsCancelsSharesAndOpensTheBuyNotes() throws Exception {
        // Collecting needs a signed-in user, and alice's server record is checked after each tap.
        Store.User alice = signInAs("13800000001");
        ProductDetailActivity detail = open(onlineBySkc(1011));

        assertEquals("NOVA", text(detail, R.id.brandName));
        assertEquals("NOVA Runner One", text(detail, R.id.prodName));
        assertEquals("¥", text(detail, R.id.currencySymbol));
        // The detail shows the price with two decimals, unlike the thousands-separated whole
        // number in the grid.
        assertEquals("1299.00", text(detail, R.id.price));
        assertEquals("黑色", text(detail, R.id.color));
        assertEquals("NV-R001", text(detail, R.id.skuCode));
        assertEquals("网布 / 橡胶", text(detail, R.id.material));
        assertEquals("越南", text(detail, R.id.area));
        assertEquals("SWELL 官方旗舰店", text(detail, R.id.shopName));
        assertEquals("确权ID：SwellStore", text(detail, R.id.shopId));
        assertEquals("首发限量", text(detail, R.id.marketingName));
        // The video first, then the two pictures.
        assertEquals(3, ((BGABanner) detail.findViewById(R.id.banner)).getItemCount());
        // An on-sale product shows both buy buttons and hides the down label that takes their
        // place otherwise.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addShopCar).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.down).getVisibility());

        detail.findViewById(R.id.iv_collect).performClick();
        waitFor("the collect", () -> "收藏成功".equals(toast()));
        // The server's collected set now holds 1011, the skc the detail was opened with.
        assertTrue(alice.collectedSkcs.contains(1011L));
        Thread.sleep(1100); // the collect button takes one tap a second
        // A second tap on the same button cancels the collect, so the set loses 1011 again.
        detail.findViewById(R.id.iv_collect).performClick();
        waitFor("the cancel", () -> "已取消收藏".equals(toast()));
        assertFalse(alice.collectedSkcs.contains(1011L));

        // Sharing offers the five platforms; the share stand-in reaches no service, which ends in its error and
        // closes the platforms.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_share).getVisibility());
        detail.findViewById(R.id.iv_share).performClick();
        settle();
        // The application's shadow keeps the latest PopupWindow shown, which is the share panel
        // opened just above.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView platforms = pop.getContentView().findViewById(R.id.recyclerView_platform);
        assertEquals(5, platforms.getAdapter().getItemCount());
        // Tapping the first platform must end with the panel dismissed.
        row(platforms, 0).performClick();
        settle();
        assertFalse(pop.isShowing());

        // Buy notes open the web page screen with its title and the URL constant from Constants.
        detail.findViewById(R.id.buyNotes).performClick();
        Intent notes = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("购买须知", notes.getStringExtra("title"));
        assertEquals(Constants.BUY_NOTES_URL, notes.getStringExtra("url"));
    }

    @Test
    public void offlineDetailOfAChipShowsTheStoresProductAndCanBeShared() throws Exception {
        // Offline mode by SKU 20111 with a vid: the product and shop come from the pop-up store,
        // not from the flagship store of the online product.
        ProductDetailActivity detail = open(offlineBySku(20111, "04a1c2e3f40003"));
        assertEquals("LUMEN Wool Coat", text(detail, R.id.prodName));
        assertEquals("3999.00", text(detail, R.id.price));
        assertEquals("SWELL 上海快闪店", text(detail, R.id.shopName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addShopCar).getVisibility());

        // From the cart an offline product comes without a vid: nothing to share.
        ProductDetailActivity fromCart = open(offlineBySku(20111, null));
        // The same SKU without a vid hides the share icon, although with a vid it was shown.
        assertEquals(View.GONE, fromCart.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void offShelfAndSoldOutProductsShowTheirStateInsteadOfTheBuyButtons() throws Exception {
        // Status 0 on the server's mall entry 101, set before opening skc 1011, makes the detail
        // show the off-shelf label in place of both buy buttons.
        server.store.mall.get(101L).addProperty("status", 0);
        ProductDetailActivity off = open(onlineBySkc(1011));
        assertEquals(View.VISIBLE, off.findViewById(R.id.down).getVisibility());
        assertEquals("商品已下架", text(off, R.id.down));
        assertEquals(View.GONE, off.findViewById(R.id.addShopCar).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.buy).getVisibility());

        // Stock 0 for SKUs 10211 and 10212 leaves skc 1021 with nothing to sell, so its detail
        // shows the sold-out label.
        server.store.stock.put(10211L, 0);
        server.store.stock.put(10212L, 0);
        ProductDetailActivity soldOut = open(onlineBySkc(1021));
        assertEquals("已售罄", text(soldOut, R.id.down));
        assertEquals(View.GONE, soldOut.findViewById(R.id.addShopCar).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.buy).getVisibility());
    }

    @Test
    public void collectingSignedOutAsksForTheLoginAndCollectsNothing() throws Exception {
        // No signInAs call here, so the screen runs signed out.
        ProductDetailActivity detail = open(onlineBySkc(1011));
        detail.findViewById(R.id.iv_collect).performClick();
        settle();
        // The collect tap starts the login screen instead of calling the server.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(MarsLoginActivity.class.getName(), login.getComponent().getClassName());
        // No user on the server gained a collected skc.
        for (Store.User u : server.store.users) assertTrue(u.collectedSkcs.isEmpty());
        // Only the login was started; no second activity follows it.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
