package link.swell.android.bargain;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.home.activity.HomeActivity;
import link.swell.server.Store;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the sell calendar, draw, message and push tests share: the discover tab's pages, list rows, other users' calls. */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public abstract class BargainSupport extends AppTestCase {

    /** Discover tab pages, in the pager's order. */
    static final int MALL = 0, DRAWS = 1, CALENDAR = 2;

    /** Opens the discover tab of the home screen on one of its pages and waits for that page's list. */
    protected static RecyclerView discoverPage(HomeActivity home, int page) throws Exception {
        ((RadioButton) home.findViewById(R.id.rb_auction)).performClick();
        // Settling lets the fragment tagged "auction" be attached before it is looked up.
        settle();
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("auction");
        ViewPager pager = fragment.getView().findViewById(R.id.viewPager);
        // Passing false jumps straight to the page, so no scroll animation has to finish first.
        pager.setCurrentItem(page, false);
        settle();
        // The fragment keeps each page's list in a field of its own.
        Field field = fragment.getClass().getDeclaredField(
                new String[]{"mallRecyclerView", "drawLotsRecyclerView", "sellCalendarRecyclerView"}[page]);
        field.setAccessible(true);
        RecyclerView list = (RecyclerView) field.get(fragment);
        // The list counts as loaded once it holds at least one data row.
        waitFor("page " + page + " loaded", () -> count(list) > 0);
        settle();
        return list;
    }

    /** How many rows of data a list holds (the adapter also counts its load-more row). */
    protected static int count(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The row view at the adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) throws Exception {
        // Scrolling first matters because findViewHolderForAdapterPosition returns null for a row
        // that is not bound.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The texts of the rows of a list, one joined string per row. */
    protected static String rowText(RecyclerView list, int position) throws Exception {
        // The row's texts are joined with single spaces.
        return String.join(" ", texts(row(list, position)));
    }

    /** A JSON call to the backend stand-in as another user (token from signIn), answering the whole BaseBean. */
    protected static JsonObject call(Store.User as, String path, String json) throws Exception {
        return send(as, path, RequestBody.create(MediaType.parse("application/json"), json));
    }

    /** A multipart call to the backend stand-in as another user; values are texts, a byte[] is a file part. */
    protected static JsonObject multipart(Store.User as, String path, Object... namesAndValues) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Arguments come in name-value pairs. An odd count throws at i + 1, and a name that is not
        // a String throws ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof byte[]) {
                // A byte[] becomes a file part named after the field plus ".png", typed image/png;
                // for "cover" that is "cover.png".
                body.addFormDataPart(name, name + ".png", RequestBody.create(MediaType.parse("image/png"), (byte[]) value));
            } else {
                // Any other value is sent as its String.valueOf, so null is sent as "null".
                body.addFormDataPart(name, String.valueOf(value));
            }
        }
        return send(as, path, body.build());
    }

    private static JsonObject send(Store.User as, String path, RequestBody body) throws Exception {
        // The path is relative to the "app/" prefix; for example, "x" posts to baseUrl + "app/x".
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "app/" + path).post(body);
        // A null user sends no token header, so the call is made signed out.
        if (as != null) request.header("token", server.store.signIn(as));
        // try-with-resources closes the response body after it is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // Any answer whose success is false fails the test, and the message includes the whole
            // answer. An answer with no success field throws instead.
            assertTrue(path + ": " + answer, answer.get("success").getAsBoolean());
            return answer;
        }
    }
}
