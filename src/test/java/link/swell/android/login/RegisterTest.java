/*
 * Registers new accounts on the register screen, by phone or by e-mail, with a code the backend
 * issues and the test reads from the Store through requestCode. A successful registration signs
 * the user in at once: the saved token maps to the new Store user, the code is used up, and the
 * new password works at the login screen. The failing test walks through the refusals in turn (a
 * registered number, passwords of 7 and 17 characters, a wrong code, a malformed e-mail) and
 * checks that the user count, codes and token stay as they were.
 */
package link.swell.android.login;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.JPushInterface;
import link.swell.android.R;
import link.swell.android.login.activity.LoginActivity;
import link.swell.android.login.activity.RegisterActivity;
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

/** J04: register by phone or e-mail (RegisterActivity), signed in straight away. */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class RegisterTest extends LoginSupport {

    /** Switches the register screen to its e-mail page. */
    private static void emailPage(RegisterActivity register) throws Exception {
        // The e-mail radio button pages the pager; settle lets that run before the current page is
        // checked to be 1.
        tap(register, R.id.rb_email);
        settle();
        assertEquals(1, ((ViewPager) register.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void phoneSignUpFromLoginOpensAnAccountWhosePasswordWorks() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.title_right);
        // The title's right button starts the register screen, which follow hands back.
        RegisterActivity register = (RegisterActivity) follow(login);
        settle();

        String mobile = "13800000009";
        // requestCode fills the phone field, asks for a code and returns the one the Store holds
        // for register and this number.
        type(register, R.id.et_code1, requestCode(register, R.id.et_phone, R.id.tv_get_code1, "register", mobile));
        type(register, R.id.et_password1, "newpass2019");
        assertEquals("注册成功", tapForToast(register, R.id.tv_register));

        assertTrue(register.isFinishing());
        // Registering closes the login screen too, not just its own.
        assertTrue("the login screen under it closes too", login.isFinishing());
        Store.User created = server.store.userByMobile(mobile);
        assertNotNull(created);
        assertEquals("+86", created.countryCode);
        assertSame(created, server.store.userByToken(token()));
        assertEquals(created.id + "_" + created.userType, JPushInterface.getAlias());
        // The code is used up by the registration.
        assertNull(server.store.pin("register", mobile));

        // A fresh login screen shows the stored password works for a password sign-in.
        LoginActivity again = launch(LoginActivity.class);
        type(again, R.id.et_phone, mobile);
        type(again, R.id.et_password, "newpass2019");
        tap(again, R.id.tv_login);
        waitFor("the login with the new password", again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void emailSignUpOpensAnAccount() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class);
        settle();
        emailPage(register);

        String email = "dave@example.com";
        type(register, R.id.et_code2, requestCode(register, R.id.et_email, R.id.tv_get_code2, "register", email));
        type(register, R.id.et_password2, "davepass2019");
        assertEquals("注册成功", tapForToast(register, R.id.tv_register));

        Store.User created = server.store.userByEmail(email);
        assertNotNull(created);
        // The e-mail page's password is stored as typed.
        assertEquals("davepass2019", created.password);
        assertSame(created, server.store.userByToken(token()));
    }

    @Test
    public void takenNumberBadEmailPasswordLengthAndWrongCodeOpenNoAccount() throws Exception {
        RegisterActivity register = launch(RegisterActivity.class);
        settle();
        // User count before, compared after each refusal to show no account was opened.
        int users = server.store.users.size();

        type(register, R.id.et_phone, "13800000001");
        // 13800000001 is already registered, so the code request is refused and no code is stored.
        assertEquals("该账号已注册", tapForToast(register, R.id.tv_get_code1));
        assertNull(server.store.pin("register", "13800000001"));

        String mobile = "13800000009";
        String pin = requestCode(register, R.id.et_phone, R.id.tv_get_code1, "register", mobile);
        type(register, R.id.et_code1, pin);
        // 7 and then 17 characters both fail the length check, while the 11 of newpass2019 pass
        // below.
        type(register, R.id.et_password1, "short12");
        assertEquals(app.getString(R.string.passwordNumberIsIncorrect), tapForToast(register, R.id.tv_register));
        type(register, R.id.et_password1, "muchtoolong12345x");
        assertEquals(app.getString(R.string.passwordNumberIsIncorrect), tapForToast(register, R.id.tv_register));
        type(register, R.id.et_password1, "newpass2019");
        // A six-digit code sure to differ from the one issued.
        type(register, R.id.et_code1, pin.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tapForToast(register, R.id.tv_register));
        assertFalse(register.isFinishing());
        assertEquals(users, server.store.users.size());

        emailPage(register);
        // No dot after the @; refused before any code is asked for.
        type(register, R.id.et_email, "dave@example");
        assertEquals(app.getString(R.string.emailIsIncorrect), tapForToast(register, R.id.tv_get_code2));
        assertNull(server.store.pin("register", "dave@example"));
        assertEquals(users, server.store.users.size());
        assertNull(token());
    }
}
