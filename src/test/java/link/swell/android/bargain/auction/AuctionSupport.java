package link.swell.android.bargain.auction;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import link.swell.android.App;
import link.swell.android.R;
import link.swell.android.common.Constants;
import link.swell.android.utils.PreferenceUtils;
import link.swell.server.BackendServer;
import link.swell.server.Store;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Seeds auction orders and addresses in the backend stand-in and finds the dialogs the auction screens show. */
final class AuctionSupport {

    /** The running auction of the catalogue (NOVA Runner One, white) and its only size, 42. */
    static final long AUCTION = 801;
    static final long SKU = 10121;

    private AuctionSupport() {
    }

    /** An address of the user in Shanghai, as saved through the address screens. */
    static Store.Address address(Store store, Store.User user, String name, String mobile, String street, boolean isDefault) {
        Store.Address a = new Store.Address();
        a.id = store.nextId();
        a.user = user;
        // Offset by the number of stored addresses, so addresses seeded in the same millisecond
        // still get distinct, increasing times.
        a.time = System.currentTimeMillis() + store.addresses.size();
        a.consigneeName = name;
        a.mobile = mobile;
        a.mobileCode = "+86";
        a.provinceId = 310000L;
        a.provinceName = "上海市";
        a.cityId = 310100L;
        a.cityName = "上海市";
        a.areaId = 310104L;
        a.areaName = "徐汇区";
        a.address = street;
        a.countryId = 100000;
        // The store keeps the default flag as 1 or 0.
        a.isDefault = isDefault ? 1 : 0;
        store.addresses.add(a);
        return a;
    }

    /** A bid of the user on the running auction, in a status as BuyerOrderStatusConsts; paid down payments but for status 0. */
    static Store.BidOrder bid(Store store, Store.User user, Store.Address address, long priceFen, int status) {
        Store.BidOrder b = new Store.BidOrder();
        b.id = store.nextId();
        b.orderNo = store.orderNo("P");
        b.user = user;
        b.auction = store.auctions.get(AUCTION);
        b.item = store.items.get(SKU);
        b.price = priceFen;
        // A tenth of the price, rounded: 150000 fen gives 15000, and 12345 gives 1235.
        long down = Math.round(priceFen / 10.0);
        // Status 0 owes the whole down payment. Every other status has paid all of it.
        b.downPaid = status == 0 ? 0 : down;
        b.downDue = status == 0 ? down : 0;
        b.address = address.copy();
        b.status = status;
        // Created a minute in the past.
        b.createTime = System.currentTimeMillis() - 60000;
        // Only unpaid bids get a pay deadline.
        b.countDown = status == 0 ? System.currentTimeMillis() + Store.PAY_MILLIS : null;
        if (status == 3) {
            b.platformDeliveryTime = System.currentTimeMillis() - 3600000;
            // Built from the id, so every bid gets a distinct express number.
            b.expressNo = "SF" + (1000000000L + b.id);
        }
        store.bidOrders.add(b);
        return b;
    }

    /** An ask of the user on the running auction: 0 deposit unpaid, 1 selling, 3 matched and to ship. */
    static Store.SellOrder ask(Store store, Store.User user, Store.Address address, long priceFen, int quantity, int status) {
        Store.SellOrder o = new Store.SellOrder();
        o.id = store.nextId();
        o.orderNo = store.orderNo("S");
        o.user = user;
        o.auction = store.auctions.get(AUCTION);
        o.item = store.items.get(SKU);
        o.price = priceFen;
        o.quantity = quantity;
        o.address = address.copy();
        o.status = status;
        o.createTime = System.currentTimeMillis() - 60000;
        // Only an ask whose deposit is unpaid gets a deposit deadline.
        if (status == 0) o.depositOverTime = System.currentTimeMillis() + Store.PAY_MILLIS;
        if (status == 3) {
            // A matched ask has its whole quantity dealt and its delivery due two days later.
            o.dealt = quantity;
            o.dealTime = System.currentTimeMillis();
            o.deliveryOverTime = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        }
        boolean held = false;
        // Looks for a deposit this user already holds on this auction with settlementStatus 0.
        for (Store.Deposit d : store.deposits) held |= d.user == user && d.auction == o.auction && d.settlementStatus == 0;
        // Any status but 0 needs a deposit. One is added only when none is held, so repeated asks
        // share it.
        if (status != 0 && !held) {
            Store.Deposit d = new Store.Deposit();
            d.user = user;
            d.auction = o.auction;
            d.time = o.createTime;
            store.deposits.add(d);
        }
        store.sellOrders.add(o);
        return o;
    }

    /** The payment provider's report that the signed-in user paid what is due on the order (the stand-in's test hook). */
    static void providerReportsPaid(BackendServer server, String orderNo) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "app/buyerOrder/test/pay").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The token saved at sign-in, so the report applies to the signed-in user.
        http.setRequestProperty("token", PreferenceUtils.readStrConfig(Constants.SP_TOKEN, App.getApplication()));
        http.getOutputStream().write(("{\"orderNo\":\"" + orderNo + "\"}").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            String answer = new String(readAll(in), StandardCharsets.UTF_8);
            // Fails with the server's answer as the message unless it reports success.
            assertTrue(answer, answer.contains("\"success\":true"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A view a list screen keeps per tab (0 全部 … 4), such as "recyclerView" or "emptyLayout": the field of that name. */
    static <V extends View> V page(Activity list, String name, int tab) throws Exception {
        // Tab 0's field has the bare name and the others a suffix: "recyclerView" on tab 2 is
        // "recyclerView2".
        Field f = list.getClass().getDeclaredField(tab == 0 ? name : name + tab);
        f.setAccessible(true);
        @SuppressWarnings("unchecked") V view = (V) f.get(list);
        return view;
    }

    /** Shows a tab of a list screen as a tap on its title does, and answers its list. */
    static RecyclerView tab(Activity list, int tab) throws Exception {
        ((SlidingTabLayout) list.findViewById(R.id.tabLayout)).setCurrentTab(tab);
        // Lets the tab switch and its load settle before the field is read.
        idle();
        return page(list, "recyclerView", tab);
    }

    /** Shows a tab and pulls its list down, as a user does to refresh it; its pull-to-refresh layout. */
    static PtrFrameLayout pullToRefresh(Activity list, int tab) throws Exception {
        ((SlidingTabLayout) list.findViewById(R.id.tabLayout)).setCurrentTab(tab);
        PtrFrameLayout refresh = page(list, "refreshLayout", tab);
        // Starts the refresh and returns without idling, so the caller waits for its result.
        refresh.autoRefresh();
        return refresh;
    }

    /** A row of a list, scrolled into view. */
    static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first lays the row out. A position that is not laid out has no view holder.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() throws InterruptedException {
        // Five idle rounds with short sleeps, about 100 ms in all, let work posted from other
        // threads reach the main looper.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The data rows of a list (the adapters add a load-more row below them). */
    static int rows(RecyclerView list) {
        // Counts the adapter's data instead of its items, which include the load-more row.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The last shown dialog of the type that is still showing (the loading dialog comes and goes between them). */
    @SuppressWarnings("unchecked")
    static <D extends Dialog> D showing(Class<D> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dismissed dialogs.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return (D) shown.get(i);
        }
        return null;
    }
}
