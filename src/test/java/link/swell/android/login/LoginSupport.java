package link.swell.android.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;

import link.swell.android.App;
import link.swell.android.AppTestCase;
import link.swell.android.R;
import link.swell.android.common.Constants;
import link.swell.android.utils.PreferenceUtils;

/** What the user does on the login screens, and what the app keeps of a session. */
abstract class LoginSupport extends AppTestCase {

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int toasts() {
        return ShadowToast.shownToastCount();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Null while no one is signed in.
     */
    static String token() {
        return PreferenceUtils.readStrConfig(Constants.SP_TOKEN, App.getApplication());
    }

    static String userInfo() {
        return PreferenceUtils.readStrConfig(Constants.SP_USER_INFO, App.getApplication());
    }

    /** Taps the view and answers the toast it brings. */
    static String tapForToast(Activity activity, int id) throws Exception {
        int shown = toasts();
        tap(activity, id);
        waitFor("a toast", () -> toasts() > shown);
        return toast();
    }

    /**
     * Types the account, asks the register or reset screen to send a code and waits until it says it was sent;
     * answers the code the backend sent for that purpose.
     */
    static String requestCode(Activity screen, int accountField, int getCode, String purpose, String account) throws Exception {
        type(screen, accountField, account);
        tap(screen, getCode);
        waitFor("the code-sent tip", () -> screen.findViewById(R.id.identifyTips).getVisibility() == View.VISIBLE);
        return server.store.pin(purpose, account);
    }
}
