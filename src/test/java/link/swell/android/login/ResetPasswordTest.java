/*
 * Resets a forgotten password on the reset screen, by phone or e-mail, using a code read from the
 * Store, then proves the outcome by signing in through passwordLogin. A phone reset of a signed-in
 * user also ends the session on both the device and the backend and uses up the code; the reset
 * screen closes and leaves the login screen open. The refusal test checks that an unknown number,
 * a short password and a wrong code each leave the stored password unchanged.
 */
package link.swell.android.login;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import link.swell.android.R;
import link.swell.android.login.activity.LoginActivity;
import link.swell.android.login.activity.ResetPwdActivity;
import link.swell.server.Store;

import static link.swell.android.login.LoginSupport.tap;
import static link.swell.android.login.LoginSupport.toast;
import static link.swell.android.login.LoginSupport.toasts;
import static link.swell.android.login.LoginSupport.token;
import static link.swell.android.login.LoginSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J05: reset a forgotten password (login ResetPwdActivity) by phone or e-mail. */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class ResetPasswordTest extends LoginSupport {

    /** Signs in on LoginActivity; answers the toast of a refusal, or null when the screen finished. */
    private static String passwordLogin(String account, String pwd) throws Exception {
        // Returns on whichever comes first, the screen finishing or a new toast, so one helper
        // serves both success and refusal.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, account);
        type(login, R.id.et_password, pwd);
        int shown = toasts();
        tap(login, R.id.tv_login);
        waitFor("the login answer", () -> login.isFinishing() || toasts() > shown);
        // A finishing screen means success and yields null.
        return login.isFinishing() ? null : toast();
    }

    @Test
    public void phoneResetEndsTheSessionAndOnlyTheNewPasswordSignsIn() throws Exception {
        // Alice is signed in first so the test can check that her old token is revoked.
        signInAs("13800000001");
        String oldToken = token();
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.findPassword);
        // The findPassword link starts the reset screen, which follow hands back.
        ResetPwdActivity reset = (ResetPwdActivity) follow(login);
        settle();

        String mobile = "13800000001";
        // Purpose forgotPwd, so the Store looks the code up apart from a register code.
        type(reset, R.id.et_code1, requestCode(reset, R.id.et_phone, R.id.tv_get_code1, "forgotPwd", mobile));
        type(reset, R.id.et_password1, "alice2020new");
        assertEquals(app.getString(R.string.resetSuccess), tapForToast(reset, R.id.tv_submit));
        assertTrue(reset.isFinishing());
        // Only the reset screen closes; the login screen it came from stays.
        assertFalse("back to the login screen", login.isFinishing());

        assertNull(token());
        assertNull("the old session is gone", server.store.userByToken(oldToken));
        assertNull(server.store.pin("forgotPwd", mobile));
        // The old password is refused, the new one accepted, and the new token resolves to Alice.
        assertEquals("账号或密码错误", passwordLogin(mobile, "alice2019"));
        assertNull(passwordLogin(mobile, "alice2020new"));
        Store.User alice = server.store.userByMobile(mobile);
        assertEquals(alice, server.store.userByToken(token()));
    }

    @Test
    public void emailResetChangesThePassword() throws Exception {
        ResetPwdActivity reset = launch(ResetPwdActivity.class);
        settle();
        tap(reset, R.id.rb_email);
        settle();
        // settle lets the pager move before page 1 is checked.
        assertEquals(1, ((ViewPager) reset.findViewById(R.id.viewPager)).getCurrentItem());

        String email = "carol@example.com";
        type(reset, R.id.et_code2, requestCode(reset, R.id.et_email, R.id.tv_get_code2, "forgotPwd", email));
        type(reset, R.id.et_password2, "carol2020new");
        assertEquals(app.getString(R.string.resetSuccess), tapForToast(reset, R.id.tv_submit));

        // The Store holds the new password.
        assertEquals("carol2020new", server.store.userByEmail(email).password);
        assertNull(passwordLogin(email, "carol2020new"));
    }

    @Test
    public void unknownNumberShortPasswordAndWrongCodeChangeNothing() throws Exception {
        ResetPwdActivity reset = launch(ResetPwdActivity.class);
        settle();

        type(reset, R.id.et_phone, "13800000099");
        // 13800000099 has no account, so no code is sent.
        assertEquals("该账号未注册", tapForToast(reset, R.id.tv_get_code1));

        String mobile = "13800000002";
        String pin = requestCode(reset, R.id.et_phone, R.id.tv_get_code1, "forgotPwd", mobile);
        type(reset, R.id.et_code1, pin);
        // Seven characters fail the length check even with the right code.
        type(reset, R.id.et_password1, "bob1234");
        assertEquals(app.getString(R.string.passwordNumberIsIncorrect), tapForToast(reset, R.id.tv_submit));
        type(reset, R.id.et_password1, "bob2020new");
        // A code sure to differ from the one issued.
        type(reset, R.id.et_code1, pin.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tapForToast(reset, R.id.tv_submit));
        assertFalse(reset.isFinishing());
        // Still Bob's original password after both refusals.
        assertEquals("bob12345", server.store.userByMobile(mobile).password);
    }
}
