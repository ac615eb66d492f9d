/*
 * Robolectric tests for signing in with an SMS code, run against the test server's store of users,
 * tokens and pins. Each test drives a login screen through the LoginSupport helpers (type, tap,
 * toast, toasts, token) and waits for server round trips with waitFor. It then checks both what
 * the app shows and what server.store now holds. A pin is requested through askCode or the
 * get-code button, read straight from the store and typed back into the code field. The tests
 * cover a successful login followed by the home screen, a login reached from password login with a
 * non-mainland dial code that opens a new account, and refusals for a bad number, a wrong code and
 * a reused code.
 */
package link.swell.android.login;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import cn.jpush.android.api.JPushInterface;
import link.swell.android.R;
import link.swell.android.AppTestCase;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.login.activity.CountryCodeActivity;
import link.swell.android.login.activity.LoginActivity;
import link.swell.android.login.activity.LoginByIdentifyActivity;
import link.swell.android.login.activity.MarsLoginActivity;
import link.swell.server.Store;

import static link.swell.android.login.LoginSupport.tap;
import static link.swell.android.login.LoginSupport.toast;
import static link.swell.android.login.LoginSupport.toasts;
import static link.swell.android.login.LoginSupport.token;
import static link.swell.android.login.LoginSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02: sign in with an SMS code (MarsLoginActivity, and its copy LoginByIdentifyActivity with a dial code). */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class SmsLoginTest extends AppTestCase {

    /**
     * A number the store already has a user for; the first test finds that user by it after login,
     * and the third reuses it for a second attempt.
     */
    private static final String ALICE = "13800000001";

    /** Types the number and taps get-code; answers the code the backend sent. */
    private String askCode(Activity login, int getCode) throws Exception {
        type(login, R.id.et_phone, ALICE);
        tap(login, getCode);
        // The wait needs both conditions: the pin stored under purpose "login" for the number, and
        // the get-code button no longer clickable. Together they mean the request has finished on
        // both sides before the pin is read and handed back to the caller.
        waitFor("the login code", () -> server.store.pin("login", ALICE) != null && !login.findViewById(getCode).isClickable());
        return server.store.pin("login", ALICE);
    }

    @Test
    public void smsCodeSignsAliceInAndHomeShowsHer() throws Exception {
        MarsLoginActivity login = launch(MarsLoginActivity.class);
        String pin = askCode(login, R.id.tv_get_code);
        assertEquals("验证码已发送", toast());

        type(login, R.id.et_code, pin);
        tap(login, R.id.tv_login);
        // Login is asynchronous; the activity finishing is the signal that it completed, and the
        // result code is only checked after it.
        waitFor("the login", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Store.User alice = server.store.userByMobile(ALICE);
        // The token the app kept must resolve to the very User object the store holds for the
        // number, not merely an equal one.
        assertSame(alice, server.store.userByToken(token()));
        assertNull("the code is used up", server.store.pin("login", ALICE));
        assertFalse(JPushInterface.isPushStopped(app));
        // The push alias joins the user's id and userType with an underscore; for example, id 7
        // and type 1 give "7_1".
        assertEquals(alice.id + "_" + alice.userType, JPushInterface.getAlias());

        HomeActivity home = launch(HomeActivity.class);
        ((RadioButton) home.findViewById(R.id.rb_mine)).performClick();
        // settle runs the pending work after switching to the mine tab, so the nickname view has
        // been filled before it is read.
        settle();
        assertEquals("Alice", ((TextView) home.findViewById(R.id.userNick)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.userNick).getVisibility());
    }

    @Test
    public void codeLoginFromPasswordLoginTakesTheChosenDialCodeAndOpensANewAccount() throws Exception {
        LoginActivity passwordLogin = launch(LoginActivity.class);
        tap(passwordLogin, R.id.loginByAnther);
        // Tapping the link to code login finishes the password screen; follow then returns the
        // activity it started, the dial-code variant of SMS login.
        assertTrue(passwordLogin.isFinishing());
        LoginByIdentifyActivity login = (LoginByIdentifyActivity) follow(passwordLogin);

        tap(login, R.id.tv_country);
        // The country picker is started for a result; the test launches it with that same intent
        // and later delivers its result by hand.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        CountryCodeActivity countries = launch(CountryCodeActivity.class, pick.intent);
        settle();
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        // Adapter position 1 is the entry that yields "+852", as the check below shows; the settle
        // before it lays out the list so the view holder exists.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(countries.isFinishing());
        // Hands the picker's result code and intent back to the login screen as if the pick had
        // returned normally.
        shadowOf(login).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country)).getText().toString());

        // A Hong Kong number is not a mainland one: only +86 numbers are checked.
        String mobile = "51234567";
        type(login, R.id.et_phone, mobile);
        tap(login, R.id.tv_get_code);
        // Unlike askCode, this waits on the tips view becoming visible, because the number here is
        // not the one askCode types.
        waitFor("the code-sent tip", () -> login.findViewById(R.id.tips).getVisibility() == View.VISIBLE);
        type(login, R.id.et_code, server.store.pin("login", mobile));
        tap(login, R.id.tv_login);
        waitFor("the login", login::isFinishing);

        Store.User created = server.store.userByMobile(mobile);
        assertNotNull("the SMS login opened an account", created);
        // The newly created account keeps the dial code chosen in the picker.
        assertEquals("+852", created.countryCode);
        assertSame(created, server.store.userByToken(token()));
    }

    @Test
    public void badNumberWrongCodeAndAUsedCodeDoNotSignIn() throws Exception {
        MarsLoginActivity login = launch(MarsLoginActivity.class);
        // Seven digits are refused on the client before any request, so the store's pins map stays
        // empty.
        type(login, R.id.et_phone, "1380000");
        tap(login, R.id.tv_get_code);
        settle();
        assertEquals(app.getString(R.string.phoneIsIncorrect), toast());
        assertTrue("no code sent for a bad number", server.store.pins.isEmpty());

        String pin = askCode(login, R.id.tv_get_code);
        // With the code field still empty, login is refused with the hint toast and no request.
        tap(login, R.id.tv_login);
        assertEquals(app.getString(R.string.verifyCodeHint), toast());

        // Picks a code sure to differ from the real one: if the pin is "000000" it types "111111",
        // otherwise "000000".
        type(login, R.id.et_code, pin.equals("000000") ? "111111" : "000000");
        // The toast count is taken before tapping, so the wait below ends only on a new toast and
        // not on the hint shown earlier.
        int shown = toasts();
        tap(login, R.id.tv_login);
        waitFor("the refusal", () -> toasts() > shown);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        // No token is stored after the refusal.
        assertNull(token());

        type(login, R.id.et_code, pin);
        tap(login, R.id.tv_login);
        waitFor("the login", login::isFinishing);
        assertNotNull(token());

        // The same code a second time is refused.
        MarsLoginActivity again = launch(MarsLoginActivity.class);
        // A fresh screen skips get-code and submits the pin that the earlier login already
        // consumed.
        type(again, R.id.et_phone, ALICE);
        type(again, R.id.et_code, pin);
        int before = toasts();
        tap(again, R.id.tv_login);
        waitFor("the refusal", () -> toasts() > before);
        assertEquals("验证码错误", toast());
        assertFalse(again.isFinishing());
        assertNull(token());
    }
}
