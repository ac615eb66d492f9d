/*
 * Drives the mall flow through the real activities against the shared test server. The home
 * screen's auction tab shows a MallAdapter list of collections, and tapping one starts
 * ProdListActivity with the collection's id and inner cover URL. That screen pages the
 * collection's products into a two-column grid under a cover header. Catalogue data lives in
 * server.store, which a test can edit before launching so the app's first request already sees the
 * change. The helpers find the mall list by walking the fragment's view tree and rebuild the list
 * intent from a catalogue entry, so a test can also open a collection directly.
 */
package link.swell.android.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import link.swell.android.R;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.home.adapter.MallAdapter;
import link.swell.android.product.activity.ProdListActivity;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.product.activity.ShopCarActivity;
import link.swell.android.product.adapter.ProdListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the discover tab's mall page lists the collections; a collection opens its product grid. */
public class MallTest extends ShopSupport {

    /**
     * Returns the live catalogue object for the id, so edits made through it reach the server's
     * replies; an id not in the catalogue fails the test at once instead of yielding null.
     */
    private static JsonObject collection(int id) {
        for (JsonElement e : server.store.catalogue.getAsJsonArray("collections")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no collection " + id);
    }

    /**
     * Takes the cover from the collection's innerCoverImgUrl, so it only works for ids the
     * catalogue holds, since collection(id) throws otherwise.
     */
    private static Intent prodList(int id) {
        // As ProdListActivity.start(context, id, cover) builds it.
        return new Intent(app(), ProdListActivity.class).putExtra("id", id)
                .putExtra("cover", collection(id).get("innerCoverImgUrl").getAsString());
    }

    private static android.app.Application app() {
        return link.swell.android.App.getApplication();
    }

    /**
     * Depth-first walk that adds the view itself before its children and keeps descending into a
     * RecyclerView, so nested lists are collected too, in tree order.
     */
    private static void findLists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findLists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void mallPageOpensACollectionAsACoverAndATwoColumnGrid() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        ((RadioButton) home.findViewById(R.id.rb_auction)).performClick();
        settle();
        List<RecyclerView> lists = new ArrayList<>();
        // The fragment is looked up by its tag only after the click and settle have shown the tab;
        // the tab may hold several lists, so the one driven by a MallAdapter is picked below.
        findLists(home.getSupportFragmentManager().findFragmentByTag("auction").getView(), lists);
        RecyclerView mall = null;
        // If several lists use a MallAdapter the last one found wins; if none does, mall stays
        // null and the next line fails with a NullPointerException.
        for (RecyclerView l : lists) if (l.getAdapter() instanceof MallAdapter) mall = l;
        MallAdapter mallAdapter = (MallAdapter) mall.getAdapter();
        // The collections arrive asynchronously; the catalogue serves two, and the first must be
        // collection 1, whose row is tapped next.
        waitFor("the mall collections", () -> mallAdapter.getData().size() == 2);
        assertEquals(1, mallAdapter.getData().get(0).getId());

        row(mall, 0).performClick();
        // follow(home) returns the activity the click started, so the list screen runs for real
        // rather than being checked only as an intent.
        Activity list = follow(home);
        assertEquals(ProdListActivity.class, list.getClass());
        assertEquals(1, list.getIntent().getIntExtra("id", 0));
        assertEquals("https://img.swell.example/mall/nova-inner.jpg", list.getIntent().getStringExtra("cover"));

        RecyclerView grid = list.findViewById(R.id.recyclerView);
        ProdListAdapter adapter = (ProdListAdapter) grid.getAdapter();
        // Collection 1 holds three products, fetched by the list screen's first page request.
        waitFor("the collection's products", () -> adapter.getData().size() == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The cover header spans the row; the products follow it two by two.
        assertEquals(1, adapter.getHeaderLayoutCount());
        // Row 0 is the header carrying the cover, so product data index 0 sits at adapter position
        // 1.
        assertTrue(row(grid, 0).findViewById(R.id.cover) != null);
        View first = row(grid, 1);
        // A product row's texts in order: brand, name, currency sign and the price with a
        // thousands separator (1299 shows as 1,299).
        assertEquals("[NOVA, NOVA 跑鞋一代, ¥, 1,299]", texts(first).toString());
        assertEquals("[NOVA, NOVA 联名连帽卫衣, ¥, 699]", texts(row(grid, 3)).toString());
        // Scrolls back to the top so positions 1 and 2 are laid out together before their tops are
        // compared.
        row(grid, 0);
        int top1 = grid.findViewHolderForAdapterPosition(1).itemView.getTop();
        // Equal tops show that the first two products share one grid row.
        assertEquals(top1, grid.findViewHolderForAdapterPosition(2).itemView.getTop());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // With two spans the header at position 0 takes both; position 1 starts a row at span 0,
        // so position 2 lands at span index 1 and position 3 wraps back to span 0.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanIndex(2, 2));
        assertEquals(0, spans.getSpanIndex(3, 2));

        // Position 2 is the second product, skc 1012; its detail is only started, in online mode.
        row(grid, 2).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1012L, detail.getLongExtra("skcId", 0));
        assertEquals(ProductDetailActivity.ONLINE, detail.getIntExtra("type", 0));

        list.findViewById(R.id.shopCar).performClick();
        assertEquals(ShopCarActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongCollectionLoadsItsNextPageAtTheEndAndStopsAfterTheLast() throws Exception {
        // Twelve products: a page of ten, then a page of two, then an empty page.
        JsonArray skcs = new JsonArray();
        // Eleven entries of skc 1021 and a last one of 2011, so the product at index 11 is the
        // coat checked after the second page.
        for (int i = 0; i < 12; i++) skcs.add(i == 11 ? 2011 : 1021);
        // Replaces collection 2's skcIds in the server's catalogue object before launch, so the
        // first request already sees twelve.
        collection(2).add("skcIds", skcs);

        ProdListActivity list = launch(ProdListActivity.class, prodList(2));
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        ProdListAdapter adapter = (ProdListAdapter) grid.getAdapter();
        waitFor("the first page", () -> adapter.getData().size() == 10);

        // Scrolling to the last item reaches the end of the grid, which asks for the next page.
        grid.scrollToPosition(adapter.getItemCount() - 1);
        waitFor("the second page", () -> adapter.getData().size() == 12);
        assertEquals("LUMEN Wool Coat", adapter.getData().get(11).getProdNameEng());
        // A third scroll asks for the empty page; settling, sleeping 300 ms and settling again
        // gives that reply time to land before the count is checked to still be 12.
        grid.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        Thread.sleep(300);
        settle();
        assertEquals(12, adapter.getData().size());
        // The last row is then the end-of-list footer with its single text.
        assertEquals("[没有更多了]", texts(row(grid, adapter.getItemCount() - 1)).toString());
    }

    @Test
    public void anUnknownCollectionShowsTheServersMessageAndAnEmptyGrid() throws Exception {
        // Collection 99 is unknown to the server, and the cover is given empty here because
        // prodList would fail on the catalogue lookup.
        ProdListActivity list = launch(ProdListActivity.class, new Intent(app(), ProdListActivity.class).putExtra("id", 99).putExtra("cover", ""));
        settle();
        // The system speaks English here: the server's English message.
        waitFor("the error", () -> "No such collection".equals(toast()));
        // The failed load leaves the grid with no products.
        assertEquals(0, ((ProdListAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter()).getData().size());
    }
}
