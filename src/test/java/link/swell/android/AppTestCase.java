package link.swell.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import link.swell.android.bean.UserInfo;
import link.swell.android.common.Constants;
import link.swell.android.utils.PreferenceUtils;
import link.swell.server.BackendServer;
import link.swell.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it (the manifest's App, then the activities the user reaches), pointed at
 * the backend stand-in on 127.0.0.1 through the app's own baseUrl preference.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** One backend for the JVM: the app's Retrofit service keeps the first base URL it reads. */
    protected static BackendServer server;

    protected App app;

    @Before
    public void startBackend() throws Exception {
        // Started once per JVM; reset() gives every test the backend's initial state.
        if (server == null) server = new BackendServer().start();
        server.reset();
        app = App.getApplication();
        // Written before any activity starts, so the app's first read of the base URL finds this
        // server.
        PreferenceUtils.writeStrConfig(Constants.SP_BASE_URL, server.baseUrl(), app);
        // Granted up front so screens don't stop at a permission prompt; storageRefusedOnce takes
        // storage back.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * The activities the test launched, destroyed after it as the system would once they are gone: a live one
     * would still observe the app-wide event bus in the next test.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @After
    public void destroyLaunched() {
        // Controllers are resumed after launch, so teardown walks back through pause and stop
        // before destroy.
        for (ActivityController<?> controller : launched) controller.pause().stop().destroy();
        launched.clear();
    }

    @After
    public void forgetCrashHandler() {
        // App.onCreate installs the app's crash handler JVM-wide; the next test's App would chain to it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Signs in as the backend's user with that mobile or e-mail, as a finished login leaves the app: the token the
     * backend issued and the user's profile stored in the preferences.
     */
    protected Store.User signInAs(String account) {
        // Looked up as a mobile number first, then as an e-mail.
        Store.User user = server.store.userByMobile(account);
        if (user == null) user = server.store.userByEmail(account);
        PreferenceUtils.writeStrConfig(Constants.SP_TOKEN, server.store.signIn(user), app);
        PreferenceUtils.writeObjectConfig(Constants.SP_USER_INFO,
                new Gson().fromJson(BackendServer.GSON.toJson(user), UserInfo.class), app);
        return user;
    }

    /** Starts an activity from its intent and brings it to the resumed state. */
    protected static <A extends Activity> A launch(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
        // Registered so destroyLaunched tears it down after the test.
        launched.add(controller);
        // setup() runs create, start, post-create, resume and makes the window visible.
        return controller.setup().get();
    }

    protected static <A extends Activity> A launch(Class<A> cls) {
        return launch(cls, new Intent(App.getApplication(), cls));
    }

    /** Starts the app's MAIN/LAUNCHER activity from the manifest, as the launcher does. */
    @SuppressWarnings("unchecked")
    protected Activity launchApp() throws ClassNotFoundException {
        // The MAIN/LAUNCHER intent the manifest declares, with its component filled in.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch((Class<Activity>) Class.forName(main.getComponent().getClassName()), main);
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        // Consumes the intent, unlike peek; calling again gives the next started one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /**
     * Runs the main looper until the condition holds, giving the backend calls time to answer; then a little
     * longer, as the backend holds its new state before the app has read the answer.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time, polled every 20 ms, since backend answers arrive on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                // About 60 ms more of idling, for answers still in flight once the condition
                // holds.
                for (int i = 0; i < 3; i++) {
                    Thread.sleep(20);
                    ShadowLooper.idleMainLooper();
                }
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Like waitFor, with the clock running as on a device, 16 ms a frame: what animates step by step (a
     * pull-to-refresh header scrolling in) needs time to pass, or it re-posts itself for ever at one instant.
     */
    protected static void waitWithClock(String what, Callable<Boolean> condition) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // At most 200 tasks a frame, so a task that re-posts itself cannot hold one instant
            // for ever.
            for (int i = 0; i < 200 && !main.isIdle(); i++) main.runOneTask();
            if (condition.call()) return;
            // Then the clock moves one 16 ms frame, so delayed tasks become due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending backend answers reach the screen. */
    protected static void settle() throws Exception {
        // About 300 ms of real time for backend answers, with the main looper idled between.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // Runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }

    /** Storage permissions the user refused once in the first start's prompt: not granted, and asked with a reason. */
    protected void storageRefusedOnce() {
        // Denied, with a rationale to show: Android's state after one refusal without "don't ask
        // again".
        shadowOf(app).denyPermissions(STORAGE);
        for (String p : STORAGE) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
    }

    protected static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The user allows both in the system prompt that the screen's RxPermissions opened (its first request); how
     * many gallery picks the screen then started.
     */
    protected static int picksAfterAllowingStorage(Activity activity) {
        // The screen's first request: RxPermissions opened the system prompt.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        ((RxPermissions.PermissionsFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(1, STORAGE, new int[STORAGE.length]);
        int picks = 0;
        // Counts consecutive ACTION_PICK starts and consumes them, stopping at the first other
        // intent.
        while (shadowOf(activity).peekNextStartedActivityForResult() != null
                && Intent.ACTION_PICK.equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
            picks++;
        }
        return picks;
    }
}
