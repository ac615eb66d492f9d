package link.swell.android.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.swell.android.AppTestCase;
import link.swell.server.BackendServer;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the buy-order tests: seeding the backend through its own endpoints (addresses, cart lines,
 * orders, the payment report) and reaching list rows and dialogs.
 */
public abstract class OrderSupport extends AppTestCase {

    /** The flagship store (express only) and the pop-up store (express or pickup), as in catalogue.json. */
    static final long FLAGSHIP = 501, POPUP = 502;

    @After
    public void unpaidAlipay() {
        // The Alipay test status is static and outlives a test; without this reset a paid result
        // would leak into the next test.
        PayTask.setTestResultStatus(null);
    }

    /** Calls the backend as the user's app would and answers its data; a refused call fails the test. */
    static JsonElement post(Store.User user, String path, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "app/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Each call carries the user's token, so a call acts as that user.
        c.setRequestProperty("token", server.store.signIn(user));
        try (OutputStream out = c.getOutputStream()) {
            out.write(BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer;
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            answer = new JsonParser().parse(in).getAsJsonObject();
        }
        // A refusal fails the test with the path and the whole answer.
        assertTrue(path + ": " + answer, answer.get("success").getAsBoolean());
        return answer.get("data");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys and values alternate; an odd count throws. The map keeps insertion order in the
        // JSON it becomes.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Saves an address in Beijing, Chaoyang (the user's first becomes the default); answers its id. */
    static long addBeijingAddress(Store.User user, String name, String detail) throws Exception {
        // id 0 saves a new address; the answer's data is its id.
        return post(user, "shippingAddress/save", map("id", 0, "consigneeName", name, "mobile", "13912345678",
                "mobileCode", "+86", "provinceId", 110000, "provinceName", "北京市", "cityId", 110100, "cityName", "北京市",
                "areaId", 110105, "areaName", "朝阳区", "address", detail, "countryId", 100000, "isDefault", 0)).getAsLong();
    }

    static void addToCart(Store.User user, long merchantId, long skuId, int num) throws Exception {
        // The shop type is read from the store's own shop record, so it always matches the
        // merchant.
        post(user, "cart/add4ProductDetail", map("merchantId", merchantId, "skuId", skuId, "skuNum", num,
                "shopType", server.store.shops.get(merchantId).get("shopType").getAsInt(), "appId", 1));
    }

    /** Buys one SKU directly (express to the address, or pickup when addressId is 0): an unpaid order. */
    static Store.Order buyNow(Store.User user, long merchantId, long skuId, int num, long addressId) throws Exception {
        // receiveType 1 is pickup, sent when addressId is 0; otherwise 0, express to that address.
        String orderNo = post(user, "buyerOrder/v2/save/direct/order", map("receiveType", addressId == 0 ? 1 : 0,
                "shippingAddressId", addressId, "remark", "", "merchantId", merchantId,
                "shopType", server.store.shops.get(merchantId).get("shopType").getAsInt(), "skuId", skuId, "skuNum", num,
                "orderPlatform", 1, "appId", 1)).getAsJsonObject().get("orderNo").getAsString();
        return order(orderNo);
    }

    /** The payment provider's report that the order was paid. */
    static void paid(Store.User user, Store.Order order) throws Exception {
        post(user, "buyerOrder/test/pay", map("orderNo", order.orderNo));
    }

    static Store.Order order(String orderNo) {
        for (Store.Order o : server.store.orders) if (o.orderNo.equals(orderNo)) return o;
        // An unknown order number fails the test rather than answering null.
        throw new AssertionError("no order " + orderNo);
    }

    static Store.Order onlyOrderOf(Store.User user) {
        Store.Order found = null;
        for (Store.Order o : server.store.orders) {
            // Users are compared by identity; a second order for the user fails the test, and so
            // does none.
            if (o.user != user) continue;
            assertTrue("more than one order", found == null);
            found = o;
        }
        assertNotNull("no order", found);
        return found;
    }

    /** The rows of data a list shows (a list adapter's load-more row is not one). */
    static int count(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // A BaseQuickAdapter's item count also includes rows such as load-more, so its data size
        // is counted instead.
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size() : adapter.getItemCount();
    }

    /** The rows a list has laid out, after letting it lay out; a list in a scrolling page lays out all of them. */
    static int laidOutRows(RecyclerView list) throws Exception {
        settle();
        // Counts only the rows laid out, not the adapter's rows.
        return list.getChildCount();
    }

    /** Lets the list lay out with the row in view. */
    static RecyclerView.ViewHolder holder(RecyclerView list, int position) throws Exception {
        // First settle so the list has its data, then scroll, then settle again so the row is laid
        // out and has a holder.
        settle();
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder;
    }

    /** Taps a row of a list after letting it lay out. */
    static void tapRow(RecyclerView list, int position) throws Exception {
        holder(list, position).itemView.performClick();
        settle();
    }

    /** Taps a view of a list row (a row's own button). */
    static void tapInRow(RecyclerView list, int position, int viewId) throws Exception {
        holder(list, position).itemView.findViewById(viewId).performClick();
        settle();
    }

    /** The list of a tab (0-4) of the buy order list. */
    static RecyclerView tab(Activity orderList, int tab) throws Exception {
        // The list page keeps one field per tab: tab 0 is "recyclerView", the others add the tab
        // number; renaming those fields breaks this.
        Field f = orderList.getClass().getDeclaredField(tab == 0 ? "recyclerView" : "recyclerView" + tab);
        f.setAccessible(true);
        return (RecyclerView) f.get(orderList);
    }

    /** A laid-out row of a tab of the buy order list. */
    static View row(Activity orderList, int tab, int position) throws Exception {
        return holder(tab(orderList, tab), position).itemView;
    }

    /** The latest dialog, showing, with that title. */
    static Dialog dialogTitled(String title) {
        Dialog dialog = latestDialog();
        assertTrue(title + " not showing", dialog.isShowing());
        // The title is looked for among all texts of the dialog's window.
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title));
        return dialog;
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The activity the given one started last, as the system would start it, checked for its class. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
        A next = (A) follow(from);
        // The exact class is required; a subclass fails.
        assertEquals(cls, next.getClass());
        return next;
    }

    /** The next activity started, without starting it. */
    static Intent started(Activity from) {
        // Takes the intent off the queue of started activities, so each call answers the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return next;
    }

    static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        // The message names the missing view's id.
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }
}
