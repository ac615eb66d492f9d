/*
 * Checks the favourites screen against favourites set through the backend's collect endpoint. It
 * covers the list order, the row texts, the intent that opens a row's product, and the reload
 * after a favourite is removed on its product page.
 */
package link.swell.android.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import link.swell.android.R;
import link.swell.android.mine.activity.MyCollectActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J29: the favourites list and the way to a favourite's product. */
public class FavouritesTest extends OrderSupport {

    @Test
    public void favouritesAreListedNewestFirstAndOpenTheirProduct() throws Exception {
        Store.User alice = signInAs("13800000001");
        post(alice, "productSkc/collect", map("skcId", 1011));
        // The pause gives the two favourites different times, so newest-first order is decided:
        // 2011, collected last, comes first.
        Thread.sleep(20);
        post(alice, "productSkc/collect", map("skcId", 2011));
        MyCollectActivity favourites = launch(MyCollectActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        waitFor("the favourites", () -> count(list) == 2);
        settle();
        List<String> first = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("LUMEN Wool Coat", first.get(0));
        // A row's second text is a timestamp in year-month-day hour:minute:second form.
        assertTrue(first.toString(), first.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("NOVA Runner One", texts(list.findViewHolderForAdapterPosition(1).itemView).get(0));
        // The screen hides its empty text with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, favourites.findViewById(R.id.tvEmpty).getVisibility());

        tapRow(list, 0);
        Intent open = started(favourites);
        // Tapping the row starts the product detail for 2011 in ONLINE mode.
        assertEquals(2011L, open.getLongExtra("skcId", 0));
        assertEquals(ProductDetailActivity.ONLINE, open.getIntExtra("type", 0));
        ProductDetailActivity detail = launch(ProductDetailActivity.class, open);
        waitFor("the product", () -> screen(detail).contains("LUMEN"));
    }

    @Test
    public void aFavouriteTakenBackOnItsProductLeavesTheEmptyTextOnReturn() throws Exception {
        Store.User alice = signInAs("13800000001");
        post(alice, "productSkc/collect", map("skcId", 1021));
        // The screen is built through a controller, not launch, so the test can pause and resume
        // it later.
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent(app, MyCollectActivity.class)).setup();
        MyCollectActivity favourites = controller.get();
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        waitFor("the favourite", () -> count(list) == 1);

        tapRow(list, 0);
        ProductDetailActivity detail = next(favourites, ProductDetailActivity.class);
        waitFor("the product", () -> screen(detail).contains("NOVA Collab Hoodie"));
        // On a favourited product, iv_collect takes the favourite back; the wait checks the
        // server's record, not the screen.
        click(detail, R.id.iv_collect);
        waitFor("the favourite taken back", () -> alice.collectedSkcs.isEmpty());

        // Resuming makes the screen load its list again, which now comes back empty.
        controller.pause().resume();
        waitFor("the empty text", () -> favourites.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertFalse(alice.collectedSkcs.contains(1021L));
    }
}
