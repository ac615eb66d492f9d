package link.swell.android.product;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import link.swell.android.App;
import link.swell.android.AppTestCase;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertNotNull;

/** What the mall and cart tests share: the detail intents, the cart as the backend holds it, list rows. */
abstract class ShopSupport extends AppTestCase {

    /** As ProductDetailActivity.startWithOnline(context, skcId) builds it (ProdList, MyCollect). */
    static Intent onlineBySkc(long skcId) {
        return new Intent(App.getApplication(), ProductDetailActivity.class).putExtra("skcId", skcId)
                .putExtra("type", ProductDetailActivity.ONLINE);
    }

    /** As ProductDetailActivity.startWithOffline(context, skuId, vid) builds it (cart, NewAuth). */
    static Intent offlineBySku(long skuId, String vid) {
        return new Intent(App.getApplication(), ProductDetailActivity.class).putExtra("skuId", skuId)
                .putExtra("vid", vid).putExtra("type", ProductDetailActivity.OFFLINE);
    }

    /** The backend's cart lines of a user, oldest first. */
    static List<Store.CartLine> cartOf(Store.User user) {
        List<Store.CartLine> list = new ArrayList<>();
        // Users are matched by identity, so pass the same Store.User object the store holds.
        for (Store.CartLine l : server.store.cart) if (l.user == user) list.add(l);
        return list;
    }

    /**
     * The user's first cart line for this sku, or null when there is none; a later line for the
     * same sku is never returned.
     */
    static Store.CartLine line(Store.User user, long skuId) {
        for (Store.CartLine l : cartOf(user)) if (l.item.skuId == skuId) return l;
        return null;
    }

    /** Puts a line in the user's cart on the backend, as an earlier add to cart left it. */
    static Store.CartLine putInCart(Store.User user, long skuId, int num) {
        Store.CartLine l = new Store.CartLine();
        l.cartId = server.store.nextId();
        l.user = user;
        l.item = server.store.items.get(skuId);
        l.num = num;
        // Appended, so the new line comes last in cartOf's order.
        server.store.cart.add(l);
        return l;
    }

    /** The view of a list row, once laid out. */
    static View row(RecyclerView list, int position) throws Exception {
        // Settles before scrolling so the adapter's rows exist, and again after so the row at the
        // position is laid out; findViewHolderForAdapterPosition gives null for a row not laid
        // out.
        settle();
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
