/*
 * Drives the settings list under Robolectric and follows each row to its screen. The notification
 * row is checked against the shadowed system notification flag, the cache row against a file
 * written into the app cache folder, the about row through the version text, agreement page and
 * market intent, and the feedback row through to the fake server's store. Each test opens
 * SettingActivity with openSettings, taps a row by adapter position with tapSettingsRow, then
 * picks up the started intent. The positions used (2 notifications, 3 feedback, 4 about, 5 cache)
 * are the row order these tests rely on.
 */
package link.swell.android.mine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.mine.activity.AboutActivity;
import link.swell.android.mine.activity.NoticeActivity;
import link.swell.android.mine.activity.SettingActivity;
import link.swell.android.mine.activity.TicklingActivity;
import link.swell.android.webview.WebViewActivity;
import link.swell.server.Store;

import static link.swell.android.mine.MineSupport.answerAlert;
import static link.swell.android.mine.MineSupport.confirmAlert;
import static link.swell.android.mine.MineSupport.tapSettingsRow;
import static link.swell.android.mine.MineSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 notifications and clear cache, J13 about, J14 feedback, all from the settings list. */
public class SettingsTest extends AppTestCase {

    @Test
    public void notificationSettingsMirrorTheSystemAndOpenIt() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications start disabled, so the screen must open with the unchecked icon and the
        // week switch off.
        shadowOf(nm).setNotificationsEnabled(false);
        SettingActivity settings = openSettings();
        tapSettingsRow(settings, 2);
        // The started intent is replayed into a controller rather than a plain launch so the test
        // can drive pause and resume on the same screen later.
        ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        NoticeActivity notice = screen.get();
        ImageView main = notice.findViewById(R.id.noticeSwitch);
        assertEquals(R.mipmap.icon_unchecked, shadowOf(main.getDrawable()).getCreatedFromResId());
        assertFalse(((Switch) notice.findViewById(R.id.weekSwitch)).isChecked());

        // Tapping the main toggle opens the system's per-app notification page for this package,
        // as the next two asserts check.
        main.performClick();
        Intent system = shadowOf(notice).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(app.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Back from the system page with notifications allowed.
        shadowOf(nm).setNotificationsEnabled(true);
        // Pause then resume mimics coming back from the system page; the screen has to re-read the
        // flag on resume, which turns the icon checked and the week, day and minute switches on.
        screen.pause().resume();
        assertEquals(R.mipmap.icon_checked, shadowOf(main.getDrawable()).getCreatedFromResId());
        assertTrue(((Switch) notice.findViewById(R.id.weekSwitch)).isChecked());
        assertTrue(((Switch) notice.findViewById(R.id.daySwitch)).isChecked());
        assertTrue(((Switch) notice.findViewById(R.id.minuteSwitch)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndCountsDown() throws Exception {
        // Writes 2 * 1024 * 1024 = 2,097,152 bytes under a cache subfolder, so the size row must
        // count nested files and divide by 1024 twice to read "2.00".
        File cached = new File(app.getCacheDir(), "images/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity settings = openSettings();
        TextView size = row(settings, 5).findViewById(R.id.tvSub);
        // The actual text is passed as the message so a failure shows what the row displayed.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("2.00"));

        tapSettingsRow(settings, 5);
        // The file is already gone straight after the tap, but the size text and toast only change
        // after 600 ms of main-looper time, which idleMainLooper advances.
        assertFalse(cached.exists());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("0.00 MB", size.getText().toString());
        assertEquals(app.getString(R.string.cleaned), toast());
    }

    @Test
    public void aboutShowsTheVersionOpensTheAgreementAndRatesInTheMarket() throws Exception {
        SettingActivity settings = openSettings();
        // The about row's subtitle is the localized version label, a space and the version name
        // 1.0.0.
        assertEquals(app.getString(R.string.version) + " 1.0.0",
                ((TextView) row(settings, 4).findViewById(R.id.tvSub)).getText().toString());
        tapSettingsRow(settings, 4);
        // follow returns the activity started from the settings screen; settle then lets it fill
        // in the version text.
        AboutActivity about = (AboutActivity) follow(settings);
        settle();
        assertTrue(screen(about), screen(about).contains("1.0.0"));

        // Both the agreement link and the policy link are expected to open the same page, passed
        // in the "url" extra.
        about.findViewById(R.id.tvProtocol).performClick();
        WebViewActivity web = (WebViewActivity) follow(about);
        assertEquals("https://testapi.app.example/html/hx/agreement.html", web.getIntent().getStringExtra("url"));
        assertTrue(screen(web), screen(web).contains("用户使用协议"));
        about.findViewById(R.id.tvPolicy).performClick();
        assertEquals("https://testapi.app.example/html/hx/agreement.html",
                shadowOf(about).getNextStartedActivity().getStringExtra("url"));

        // Rate us sends an ACTION_VIEW intent with a market details URI for this app's own
        // package.
        about.findViewById(R.id.rateUs).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());

        // No market app installed: a toast instead.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.rateUs).performClick();
        assertEquals(app.getString(R.string.notHaveMarket), toast());
    }

    @Test
    public void feedbackIsSentWithTheDeviceDetails() throws Exception {
        // Signing in first gives the feedback a user id to send.
        Store.User alice = signInAs("13800000001");
        SettingActivity settings = openSettings();
        tapSettingsRow(settings, 3);
        TicklingActivity tickling = (TicklingActivity) follow(settings);
        // Submitting with empty content only shows the hint toast.
        tickling.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.suggestionsHint), toast());

        ((EditText) tickling.findViewById(R.id.etContent)).setText("扫描有时很慢");
        tickling.findViewById(R.id.submit).performClick();
        // Declining the confirmation dialog must send nothing, so the store's feedback list stays
        // empty.
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertTrue(server.store.feedback.isEmpty());

        tickling.findViewById(R.id.submit).performClick();
        confirmAlert();
        // The screen finishes itself once the server accepts the feedback; waitFor polls until
        // then.
        waitFor("the feedback", tickling::isFinishing);
        assertEquals(app.getString(R.string.suggestionsSendSuccess), toast());
        assertEquals(1, server.store.feedback.size());
        // The posted JSON carries the typed advice, the app version, mobileSys as 1, the OS
        // release, the device model and the signed-in user's id.
        JsonObject sent = server.store.feedback.get(0);
        assertEquals("扫描有时很慢", sent.get("advice").getAsString());
        assertEquals("1.0.0", sent.get("appVersion").getAsString());
        assertEquals(1, sent.get("mobileSys").getAsInt());
        assertEquals(android.os.Build.VERSION.RELEASE, sent.get("mobileSystemVersion").getAsString());
        assertEquals(android.os.Build.MODEL, sent.get("mobileModel").getAsString());
        assertEquals(alice.id, sent.get("userId").getAsInt());
    }

    /**
     * Settling after launch lets the list load and lay out, so row can find view holders straight
     * away.
     */
    private SettingActivity openSettings() throws Exception {
        SettingActivity settings = launch(SettingActivity.class);
        settle();
        return settings;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out, so an
     * out-of-range index fails here with a NullPointerException.
     */
    private static View row(SettingActivity settings, int i) {
        return ((RecyclerView) settings.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView;
    }
}
