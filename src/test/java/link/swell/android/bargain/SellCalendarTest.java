package link.swell.android.bargain;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import link.swell.android.R;
import link.swell.android.bargain.activity.SellCalendarDetailActivity;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.login.activity.LoginActivity;
import link.swell.android.mine.activity.NoticeActivity;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: the sell calendar page of the discover tab, its "remind me", and the release detail. */
public class SellCalendarTest extends BargainSupport {

    /** Rows of the calendar: day headers and releases in time order (704 past; 701, 702 in 3 days; 703 in 7). */
    private static final int PAST = 1, R701 = 3, R702 = 4;

    /**
     * Formats the day header as the list shows it, in the default time zone; it fails on an
     * unknown id.
     */
    private static String day(long releaseId) {
        for (Store.Release r : server.store.releases) {
            if (r.id == releaseId) return new SimpleDateFormat("MM月dd日").format(new Date(r.time));
        }
        throw new AssertionError(releaseId);
    }

    @Test
    public void calendarListsDaysRemindsAndOpensTheDetailWhichRemindsCollectsAndShares() throws Exception {
        Store.User alice = signInAs("13800000001");
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView calendar = discoverPage(home, CALENDAR);

        // Seven rows: 704's header and row (0, 1); the shared header of 701 and 702 (2) with their
        // rows (3, 4); then 703's header and row (5, 6).
        assertEquals(7, count(calendar));
        assertEquals(day(704), rowText(calendar, 0));
        assertEquals(day(701), rowText(calendar, 2));
        assertEquals(day(703), rowText(calendar, 5));
        assertEquals("即将发售 NOVA Runner One 价格：¥ 1199.00 开启提醒", rowText(calendar, R701));
        assertEquals("即将发售 LUMEN Wool Coat 价格：¥ 3999.00 开启提醒", rowText(calendar, R702));
        // A release already out has no reminder button.
        assertEquals(View.GONE, row(calendar, PAST).findViewById(R.id.noticeLayout).getVisibility());

        // "Remind me" on a row: the server keeps the reminder and the row shows it is on.
        row(calendar, R701).findViewById(R.id.notice).performClick();
        // getOrDefault because Alice has no reminder set until the server stores the first one.
        waitFor("reminder 701 kept", () -> server.store.reminders.getOrDefault(alice, Collections.emptySet()).contains(701L));
        settle();
        // Only the reminded row shows its "on" mark.
        assertEquals(View.VISIBLE, row(calendar, R701).findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, row(calendar, R702).findViewById(R.id.done).getVisibility());

        // The detail of another release, from the list.
        row(calendar, R702).performClick();
        settle();
        Intent started = shadowOf(home).peekNextStartedActivity();
        assertEquals(702, started.getIntExtra("id", 0));
        assertEquals(SellCalendarDetailActivity.FROM_CALENDAR, started.getIntExtra("from", 0));
        assertEquals(R702, started.getIntExtra("position", -1));
        Activity detail = follow(home);
        waitFor("detail shown", () -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("LUMEN Wool Coat", text(detail, R.id.skuFullName));
        assertEquals("驼色", text(detail, R.id.color));
        assertEquals("LM-C201", text(detail, R.id.skuCode));
        assertEquals("¥ 3999.00", text(detail, R.id.price));
        // The detail writes the date as yyyy.MM.dd, unlike the list's day headers.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(release(702).time)), text(detail, R.id.date));
        assertEquals("开启提醒", text(detail, R.id.notice));

        detail.findViewById(R.id.notice).performClick();
        waitFor("reminder on", () -> "已开启提醒".equals(text(detail, R.id.notice)));
        assertTrue(server.store.reminders.get(alice).contains(702L));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.done).getVisibility());
        // The list row it was opened from follows.
        settle();
        assertEquals(View.VISIBLE, row(calendar, R702).findViewById(R.id.done).getVisibility());

        detail.findViewById(R.id.iv_collect).performClick();
        waitFor("collected", () -> alice.collectedSkcs.contains(2011L));
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // Share: the platform sheet opens; the share service stand-in fails, and the sheet closes.
        detail.findViewById(R.id.iv_share).performClick();
        settle();
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        RecyclerView platforms = sheet.getContentView().findViewById(R.id.recyclerView_platform);
        // The share sheet offers five platforms.
        assertEquals(5, count(platforms));
        row(platforms, 0).performClick();
        settle();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void remindMeWithNotificationsOffOffersTheNotificationSettingsAndSendsNothing() throws Exception {
        Store.User alice = signInAs("13800000001");
        // With notifications off, "remind me" offers the settings screen instead of calling the
        // server.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView calendar = discoverPage(home, CALENDAR);

        row(calendar, R701).findViewById(R.id.notice).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去开启", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(NoticeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // No reminder set was ever created for Alice, so the server was not called.
        assertNull(server.store.reminders.get(alice));
        assertEquals(View.GONE, row(calendar, R701).findViewById(R.id.done).getVisibility());
    }

    @Test
    public void signedOutRemindMeAndCollectGoToLogin() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        RecyclerView calendar = discoverPage(home, CALENDAR);

        row(calendar, R701).findViewById(R.id.notice).performClick();
        settle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, "remind me" on a row opens the login screen and stores nothing.
        assertTrue(server.store.reminders.isEmpty());

        Activity detail = launch(SellCalendarDetailActivity.class, new Intent(app, SellCalendarDetailActivity.class)
                .putExtra("id", 701).putExtra("from", SellCalendarDetailActivity.FROM_CALENDAR).putExtra("position", R701));
        waitFor("detail shown", () -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.notice).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.iv_collect).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store.reminders.isEmpty());
        // Neither the reminder nor the collect reached the server for any user.
        for (Store.User u : server.store.users) assertTrue(u.collectedSkcs.isEmpty());
    }

    @Test
    public void releaseAlreadyOutHasNoRemindButton() throws Exception {
        signInAs("13800000001");
        Activity detail = launch(SellCalendarDetailActivity.class, new Intent(app, SellCalendarDetailActivity.class)
                .putExtra("id", 704).putExtra("from", SellCalendarDetailActivity.FROM_CALENDAR).putExtra("position", PAST));
        waitFor("detail shown", () -> detail.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("NOVA Runner One", text(detail, R.id.skuFullName));
        // A release already out hides the whole bottom bar, including the remind button.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
    }

    private static Store.Release release(long id) {
        for (Store.Release r : server.store.releases) if (r.id == id) return r;
        throw new AssertionError(id);
    }

    /**
     * Reads the first text found under the view, so a container works too. Answers "" when there
     * is none.
     */
    static String text(Activity activity, int id) {
        List<String> t = texts(activity.findViewById(id));
        return t.isEmpty() ? "" : t.get(0);
    }
}
