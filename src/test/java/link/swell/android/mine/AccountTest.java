/*
 * Robolectric tests for the account-and-security screens: changing the password, binding or
 * changing the phone, binding and unbinding Alipay, and the language screen. Each test signs in
 * with signInAs, which returns the store's User for that account. It then reaches a screen through
 * openAccount (settings row 1) or launches that screen directly. Screens started for a result are
 * launched with the captured intent, and their result is delivered back with receiveResult.
 * Outcomes are checked in the latest toast, on the store's User and, where a screen updates it, in
 * the profile cached in preferences, read through cachedUser. Server round trips are awaited with
 * waitFor.
 */
package link.swell.android.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.mine.activity.AccountActivity;
import link.swell.android.mine.activity.AliPayAccountActivity;
import link.swell.android.mine.activity.BindPhoneActivity;
import link.swell.android.mine.activity.MobilePhoneActivity;
import link.swell.android.mine.activity.ModifyPwdActivity;
import link.swell.android.mine.activity.SelectLanguageActivity;
import link.swell.android.mine.activity.SettingActivity;
import link.swell.server.Store;

import static link.swell.android.mine.MineSupport.answerAlert;
import static link.swell.android.mine.MineSupport.cachedUser;
import static link.swell.android.mine.MineSupport.confirmAlert;
import static link.swell.android.mine.MineSupport.tapSettingsRow;
import static link.swell.android.mine.MineSupport.startedForResult;
import static link.swell.android.mine.MineSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09 change password, J10 bind or change the phone, J11 bind or unbind Alipay, J12 language (account screen). */
@Config(qualifiers = "zh-rCN") // a phone in Chinese: BaseObserver shows the server's Chinese msg
public class AccountTest extends AppTestCase {

    @Test
    public void changesThePassword() throws Exception {
        Store.User bob = signInAs("13800000002");
        AccountActivity account = openAccount();
        account.findViewById(R.id.tvModifyPwd).performClick();
        ModifyPwdActivity modify = (ModifyPwdActivity) follow(account);
        // Arguments are old, new and confirmation in that order; new and confirmation match and
        // differ from the old one, so every client rule passes and the change goes to the server.
        fillPasswords(modify, "bob12345", "bobNew2020", "bobNew2020");
        waitFor("the password change", modify::isFinishing);
        assertEquals(app.getString(R.string.modified), toast());
        assertEquals("bobNew2020", server.store.userByMobile("13800000002").password);
        // The new password is seen both through a fresh lookup by number and on the User returned
        // at sign-in.
        assertEquals("bobNew2020", bob.password);
    }

    @Test
    public void passwordRulesAndAWrongOldPasswordKeepThePassword() throws Exception {
        Store.User bob = signInAs("13800000002");
        ModifyPwdActivity modify = launch(ModifyPwdActivity.class);
        // An old password of 6 characters is refused by length on the client, before any request.
        fillPasswords(modify, "bob123", "bobNew2020", "bobNew2020");
        assertEquals(app.getString(R.string.oldPassWordLengthIsIncorrect), toast());
        // A 7-character new password is refused as too short.
        fillPasswords(modify, "bob12345", "bob1234", "bob1234");
        assertEquals(app.getString(R.string.newPassWordLengthIsIncorrect), toast());
        // A 17-character new password is refused too, while the 10-character one used in the other
        // test passes, so valid new lengths lie between these two.
        fillPasswords(modify, "bob12345", "bob1234567890abcd", "bob1234567890abcd");
        assertEquals(app.getString(R.string.newPassWordLengthIsIncorrect), toast());
        // The confirmation differs from the new password in its last character only, and that
        // alone is refused.
        fillPasswords(modify, "bob12345", "bobNew2020", "bobNew2021");
        assertEquals(app.getString(R.string.newPassWordLengthIsNotSame), toast());
        // A new password equal to the old one is refused.
        fillPasswords(modify, "bob12345", "bob12345", "bob12345");
        assertEquals(app.getString(R.string.newPassWordIsSameWithOld), toast());
        // settle runs any pending work, so the unchanged password checked next is not just a
        // matter of timing.
        settle();
        assertEquals("bob12345", bob.password);

        // This passes every client rule, so only the server can refuse the wrong old password; the
        // wait matches the server's exact message.
        fillPasswords(modify, "wrongOld1", "bobNew2020", "bobNew2020");
        waitFor("the server's refusal", () -> "原密码错误".equals(toast()));
        assertFalse(modify.isFinishing());
        assertEquals("bob12345", bob.password);
    }

    @Test
    public void bindsAPhoneWhenNoneIsBound() throws Exception {
        // This account has no phone bound (the refusal test checks that its mobile is null), so
        // the phone row opens the bind screen directly. An account with a phone gets the phone
        // screen instead, as the next test shows.
        Store.User carol = signInAs("carol@example.com");
        AccountActivity account = openAccount();
        account.findViewById(R.id.tvMobilePhone).performClick();
        BindPhoneActivity bind = (BindPhoneActivity) follow(account);
        bindPhone(bind, "13800000009");
        waitFor("the binding", bind::isFinishing);
        assertEquals(app.getString(R.string.modified), toast());
        assertEquals("13800000009", carol.mobile);
        // With no dial code chosen, the bound number gets "+86".
        assertEquals("+86", carol.countryCode);
        // The profile cached in preferences is updated as well as the server record.
        assertEquals("13800000009", cachedUser(account).mobile);
        // A lookup by the new number finds the same user.
        assertEquals(carol, server.store.userByMobile("13800000009"));
    }

    @Test
    public void changesTheBoundPhoneAfterConfirming() throws Exception {
        Store.User bob = signInAs("13800000002");
        AccountActivity account = openAccount();
        account.findViewById(R.id.tvMobilePhone).performClick();
        MobilePhoneActivity mobile = (MobilePhoneActivity) follow(account);
        assertEquals("13800000002", ((TextView) mobile.findViewById(R.id.phoneNumber)).getText().toString());

        mobile.findViewById(R.id.changeNumber).performClick();
        // Cancel in the confirmation dialog starts nothing; answerAlert idles the main looper, so
        // the click has been handled before this check.
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(mobile).getNextStartedActivity());
        mobile.findViewById(R.id.changeNumber).performClick();
        confirmAlert();
        BindPhoneActivity bind = (BindPhoneActivity) follow(mobile);
        bindPhone(bind, "13800000008");
        waitFor("the binding", bind::isFinishing);
        // After the binding, the phone screen that led there finishes as well.
        assertTrue(mobile.isFinishing());
        assertEquals("13800000008", bob.mobile);
        // The old number is released: no user is found by it any more.
        assertNull(server.store.userByMobile("13800000002"));
        assertEquals("13800000008", cachedUser(account).mobile);
    }

    @Test
    public void bindPhoneRefusesAWrongPinABadNumberAndATakenNumber() throws Exception {
        Store.User carol = signInAs("carol@example.com");
        BindPhoneActivity bind = launch(BindPhoneActivity.class);
        EditText mobile = bind.findViewById(R.id.mobileNumber);
        EditText code = bind.findViewById(R.id.identifyNumber);

        // A 7-digit number fails the format check on submit, before any code request.
        mobile.setText("1380000");
        code.setText("123456");
        bind.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.phoneIsIncorrect), toast());

        // A number another account holds gets no code.
        mobile.setText("13800000001");
        // A code request for a number another account holds fails on the server. The button stays
        // clickable, and no pin exists under the store's raw key "bind:" plus the number.
        bind.findViewById(R.id.getIdentifyNumber).performClick();
        waitFor("the refusal", () -> "该账号已注册".equals(toast()));
        assertTrue(bind.findViewById(R.id.getIdentifyNumber).isClickable());
        assertNull(server.store.pins.get("bind:13800000001"));

        mobile.setText("13800000009");
        bind.findViewById(R.id.getIdentifyNumber).performClick();
        waitFor("the code", () -> server.store.pin("bind", "13800000009") != null
                && !bind.findViewById(R.id.getIdentifyNumber).isClickable());
        String pin = server.store.pin("bind", "13800000009");
        // Changes only the last digit to make a wrong pin: "482910" becomes "482911", and "482913"
        // becomes "482910".
        String wrong = pin.substring(0, pin.length() - 1) + (pin.endsWith("0") ? "1" : "0");
        code.setText(wrong);
        bind.findViewById(R.id.submit).performClick();
        waitFor("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(bind.isFinishing());
        assertNull(carol.mobile);
        // Neither the server user nor the cached profile gains a number after the wrong pin.
        assertNull(cachedUser(bind).mobile);
    }

    @Test
    public void bindsAndUnbindsAnAlipayAccount() throws Exception {
        Store.User bob = signInAs("13800000002");
        AccountActivity account = openAccount();
        ImageView aliSwitch = account.findViewById(R.id.aliPaySwitch);
        // The switch shows its state only through the drawable it was created from; icon_unchecked
        // means no Alipay account is bound.
        assertEquals(R.mipmap.icon_unchecked, shadowOf(aliSwitch.getDrawable()).getCreatedFromResId());

        aliSwitch.performClick();
        IntentForResult request = startedForResult(account);
        // With nothing bound, a tap starts the bind screen for a result under REQUEST_BIND.
        assertEquals(AccountActivity.REQUEST_BIND, request.requestCode);
        AliPayAccountActivity bind = launch(AliPayAccountActivity.class, request.intent);
        settle();
        EditText alipay = bind.findViewById(R.id.account);
        EditText name = bind.findViewById(R.id.name);
        bind.findViewById(R.id.title_share).performClick();
        // Saving with an empty account field is refused with a prompt toast.
        assertEquals("请输入支付宝账号", toast());
        alipay.setText("bob@alipay.example");
        name.setText("Bob 鲍勃");
        // The name field keeps only the Chinese characters of the typed text; the Latin letters
        // and the space are dropped as soon as the text is set.
        assertEquals("鲍勃", name.getText().toString());
        bind.findViewById(R.id.title_share).performClick();
        waitFor("the binding", bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("bob@alipay.example", bob.alipayAccount);
        assertEquals("鲍勃", bob.realName);

        // The bind screen's result code is handed back with no data; the wait below then looks for
        // the bound account in the cached profile.
        shadowOf(account).receiveResult(request.intent, shadowOf(bind).getResultCode(), null);
        waitFor("the reloaded profile", () -> "bob@alipay.example".equals(cachedUser(account).alipayAccount));
        // Once the profile is reloaded, the switch shows icon_checked.
        assertEquals(R.mipmap.icon_checked, shadowOf(aliSwitch.getDrawable()).getCreatedFromResId());

        // The bind screen shows the bound account.
        AliPayAccountActivity again = launch(AliPayAccountActivity.class);
        // A fresh bind screen fills in the bound account, and the real name as well.
        waitFor("the prefill", () -> "bob@alipay.example".equals(((EditText) again.findViewById(R.id.account)).getText().toString()));
        assertEquals("鲍勃", ((EditText) again.findViewById(R.id.name)).getText().toString());

        // Unbinding asks first; cancel keeps the account.
        aliSwitch.performClick();
        // Now that an account is bound, the switch asks before unbinding; cancel leaves the
        // account in place.
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals("bob@alipay.example", bob.alipayAccount);
        aliSwitch.performClick();
        confirmAlert();
        // Confirming clears the account on the server and flips the icon back; the wait requires
        // both.
        waitFor("the unbinding", () -> bob.alipayAccount == null
                && shadowOf(aliSwitch.getDrawable()).getCreatedFromResId() == R.mipmap.icon_unchecked);
        // Unbinding also clears the real name.
        assertNull(bob.realName);
        // Unbound again, the switch leads to the bind screen.
        aliSwitch.performClick();
        // Once unbound, the same switch starts the bind screen again instead of asking.
        assertEquals(AliPayAccountActivity.class.getName(),
                startedForResult(account).intent.getComponent().getClassName());
    }

    @Test
    public void languageScreenHasChineseChosenAndCommitCloses() throws Exception {
        signInAs("13800000002");
        AccountActivity account = openAccount();
        account.findViewById(R.id.tvLanguage).performClick();
        SelectLanguageActivity language = (SelectLanguageActivity) follow(account);
        // Under the zh-rCN qualifier the class runs with, the Chinese option is the checked radio
        // button.
        assertEquals(R.id.rb_chinese, ((RadioGroup) language.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        language.findViewById(R.id.title_share).performClick();
        // Committing finishes the screen at once, with no server wait.
        assertTrue(language.isFinishing());
    }

    /** Settings, row 1 (account and security), once the profile it loads has arrived. */
    private AccountActivity openAccount() throws Exception {
        // The first settle lets settings load its profile before row 1 is tapped; the second lets
        // the account screen finish loading before the caller reads or taps it.
        SettingActivity settings = launch(SettingActivity.class);
        settle();
        tapSettingsRow(settings, 1);
        AccountActivity account = (AccountActivity) follow(settings);
        settle();
        return account;
    }

    /**
     * Fills the old, new and confirmation fields, then taps submit. Client-side refusals show
     * their toast synchronously, which is why callers assert straight after; accepted input goes
     * to the server and needs a wait.
     */
    private static void fillPasswords(Activity modify, String old, String fresh, String confirm) {
        ((EditText) modify.findViewById(R.id.etPwd)).setText(old);
        ((EditText) modify.findViewById(R.id.etReset)).setText(fresh);
        ((EditText) modify.findViewById(R.id.etComfirm)).setText(confirm);
        modify.findViewById(R.id.tvBtn).performClick();
    }

    /** Asks for a code for the mobile, then submits it. */
    private static void bindPhone(BindPhoneActivity bind, String mobile) throws Exception {
        ((EditText) bind.findViewById(R.id.mobileNumber)).setText(mobile);
        bind.findViewById(R.id.getIdentifyNumber).performClick();
        // The wait needs both the stored pin and the visible tips view, so the code is read only
        // after the request has succeeded.
        waitFor("the code", () -> server.store.pin("bind", mobile) != null
                && bind.findViewById(R.id.tips).getVisibility() == android.view.View.VISIBLE);
        ((EditText) bind.findViewById(R.id.identifyNumber)).setText(server.store.pin("bind", mobile));
        // Submits the pin read from the store; callers wait for the screen to finish.
        bind.findViewById(R.id.submit).performClick();
    }
}
