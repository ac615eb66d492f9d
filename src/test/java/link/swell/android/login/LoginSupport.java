package link.swell.android.login;

import android.app.Activity;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;

import link.swell.android.App;
import link.swell.android.common.Constants;
import link.swell.android.utils.PreferenceUtils;

/** What the user does on the login screens, and what the app keeps of a session. */
final class LoginSupport {
    private LoginSupport() {
    }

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

    static String token() {
        return PreferenceUtils.readStrConfig(Constants.SP_TOKEN, App.getApplication());
    }

    static String userInfo() {
        return PreferenceUtils.readStrConfig(Constants.SP_USER_INFO, App.getApplication());
    }
}
