package link.swell.android.bargain;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;

import link.swell.android.R;
import link.swell.android.bargain.activity.SellCalendarDetailActivity;
import link.swell.android.bargain.activity.SellReminderActivity;
import link.swell.android.home.activity.HomeActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J31: my release reminders, from the mine tab, grouped by day. */
public class SellReminderTest extends BargainSupport {

    /**
     * Formats the release's time as the list's day header. An unknown release id fails the test
     * instead of yielding a wrong header.
     */
    private static String day(long releaseId) {
        for (Store.Release r : server.store.releases) {
            if (r.id == releaseId) return new SimpleDateFormat("MM月dd日").format(new Date(r.time));
        }
        throw new AssertionError(releaseId);
    }

    @Test
    public void mineTabOpensTheRemindersGroupedByDayAndARowOpensItsDetail() throws Exception {
        Store.User alice = signInAs("13800000001");
        // The reminders are inserted as 703 then 701, yet the list puts 701 first, so the rows do
        // not follow insertion order.
        server.store.reminders.put(alice, new LinkedHashSet<>(Arrays.asList(703L, 701L)));
        HomeActivity home = launch(HomeActivity.class);
        ((RadioButton) home.findViewById(R.id.rb_mine)).performClick();
        settle();
        View mine = home.getSupportFragmentManager().findFragmentByTag("mine").getView();
        // The badge only becomes visible once the count has arrived, so the text is read after
        // this wait.
        waitFor("badge", () -> mine.findViewById(R.id.sellReminderNum).getVisibility() == View.VISIBLE);
        assertEquals("2", ((TextView) mine.findViewById(R.id.sellReminderNum)).getText().toString());

        mine.findViewById(R.id.sellReminderLayout).performClick();
        settle();
        Activity reminders = follow(home);
        assertEquals(SellReminderActivity.class, reminders.getClass());
        RecyclerView list = reminders.findViewById(R.id.recyclerView);
        waitFor("reminders", () -> count(list) > 0);
        settle();
        // Four rows: each of the two releases gets a day header followed by its reminder row.
        assertEquals(4, count(list));
        assertEquals(day(701), rowText(list, 0));
        assertEquals("NOVA Runner One ¥ 1199.00", rowText(list, 1));
        assertEquals(day(703), rowText(list, 2));
        assertEquals("NOVA Collab Hoodie ¥ 699.00", rowText(list, 3));
        assertEquals(View.GONE, reminders.findViewById(R.id.tvEmpty).getVisibility());

        // A day header opens nothing.
        row(list, 2).performClick();
        settle();
        // Null means the click on the header started no activity.
        assertNull(shadowOf(reminders).getNextStartedActivity());

        row(list, 3).performClick();
        settle();
        // Peek rather than get, so the started intent stays queued for follow below.
        Intent started = shadowOf(reminders).peekNextStartedActivity();
        assertEquals(SellCalendarDetailActivity.FROM_REMINDER, started.getIntExtra("from", 0));
        Activity detail = follow(reminders);
        waitFor("detail", () -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("NOVA Collab Hoodie", SellCalendarTest.text(detail, R.id.skuFullName));
        assertEquals("已开启提醒", SellCalendarTest.text(detail, R.id.notice));
    }

    @Test
    public void noRemindersShowTheEmptyText() throws Exception {
        signInAs("13800000002");
        Activity reminders = launch(SellReminderActivity.class);
        waitFor("empty text", () -> reminders.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals("暂无相关数据", ((TextView) reminders.findViewById(R.id.tvEmpty)).getText().toString());
        // With no reminders, no header rows appear either.
        assertEquals(0, count(reminders.findViewById(R.id.recyclerView)));
    }
}
