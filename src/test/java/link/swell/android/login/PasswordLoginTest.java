/*
 * Signs in through the account-and-password screen against the in-process backend and checks what
 * a session leaves behind: the token saved in preferences maps to the same Store user, the saved
 * user info carries the nick, and the push alias is the user id and type joined by an underscore.
 * The failing test shows a too-short password refused on the device and a wrong one refused by the
 * server, with no token left afterwards.
 */
package link.swell.android.login;

import android.app.Activity;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.login.activity.LoginActivity;
import link.swell.server.Store;

import static link.swell.android.login.LoginSupport.tap;
import static link.swell.android.login.LoginSupport.toast;
import static link.swell.android.login.LoginSupport.toasts;
import static link.swell.android.login.LoginSupport.token;
import static link.swell.android.login.LoginSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J03: sign in with account and password (LoginActivity). */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class PasswordLoginTest extends AppTestCase {

    @Test
    public void passwordSignsBobInAndFinishesWithOk() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "bob12345");
        tap(login, R.id.tv_login);
        // The screen finishes only when the login succeeds.
        waitFor("the login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Store.User bob = server.store.userByMobile("13800000002");
        // assertSame: the saved token must resolve to the very user object the Store holds.
        assertSame(bob, server.store.userByToken(token()));
        assertEquals("Bob", new JsonParser().parse(LoginSupport.userInfo()).getAsJsonObject().get("nick").getAsString());
        assertEquals(bob.id + "_" + bob.userType, JPushInterface.getAlias());
    }

    @Test
    public void shortOrWrongPasswordLeavesTheUserSignedOut() throws Exception {
        // Signed in beforehand, so the null token at the end shows that a failed attempt clears an
        // existing session.
        signInAs("13800000002");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "bob1234");
        tap(login, R.id.tv_login);
        // Seven characters: checked without any wait, so the refusal comes before a request is
        // made.
        assertEquals(app.getString(R.string.passwordLengthIsIncorrect), toast());

        type(login, R.id.et_password, "bob123456");
        // Toasts are counted first so the wait sees the server's answer, not the length toast
        // already shown.
        int shown = toasts();
        tap(login, R.id.tv_login);
        waitFor("the refusal", () -> toasts() > shown);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull("a failed attempt leaves no session", token());
    }
}
