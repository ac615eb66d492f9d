/*
 * Checks both ways a session ends: the user confirming log out in the settings, and the backend
 * answering code 613 after the Store signed the user out without the app knowing. Either way the
 * saved token is cleared, push is stopped and the SMS login screen is started. The chosen path
 * also clears the saved user info and revokes the token on the backend, while the forced one
 * closes the screen that made the request and keeps the home screen open.
 */
package link.swell.android.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.android.mine.activity.AccountActivity;
import link.swell.android.mine.activity.SettingActivity;
import link.swell.server.Store;

import static link.swell.android.login.LoginSupport.tap;
import static link.swell.android.login.LoginSupport.toast;
import static link.swell.android.login.LoginSupport.token;
import static link.swell.android.login.LoginSupport.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06: sign out from the settings, and the forced sign-out on server code 613 (http/BaseObserver). */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class SignOutTest extends AppTestCase {

    @Test
    public void logOutInSettingsEndsTheSessionAndOpensSmsLogin() throws Exception {
        signInAs("13800000001");
        String session = token();
        // The log out entry shows while signed in; the last check finds it hidden after signing
        // out.
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvLogout).getVisibility());

        tap(settings, R.id.tvLogout);
        // Log out first opens a confirmation dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the sign-out", settings::isFinishing);

        assertEquals(app.getString(R.string.logOutSuccess), toast());
        assertNull(token());
        assertNull(userInfo());
        assertNull("the backend revoked the token", server.store.userByToken(session));
        assertTrue(JPushInterface.isPushStopped(app));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MarsLoginActivity.class.getName(), next.getComponent().getClassName());

        assertEquals(View.GONE, launch(SettingActivity.class).findViewById(R.id.tvLogout).getVisibility());
    }

    @Test
    public void code613ClearsTheTokenClosesAllButHomeAndOpensSmsLogin() throws Exception {
        Store.User alice = signInAs("13800000001");
        HomeActivity home = launch(HomeActivity.class);
        settle();
        // Forgets activities already started, so the next one read is the login screen from the
        // forced sign-out.
        shadowOf(app).clearNextStartedActivities();
        // Ends Alice's session in the Store only; the app still holds her token.
        server.store.signOut(alice);

        // Its load reaches the backend with the dead token, which answers 613.
        AccountActivity account = launch(AccountActivity.class);
        waitFor("the forced sign-out", account::isFinishing);

        assertNull(token());
        assertFalse(home.isFinishing());
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(JPushInterface.isPushStopped(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MarsLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must be started as a new task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
