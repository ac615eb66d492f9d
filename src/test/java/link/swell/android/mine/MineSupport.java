package link.swell.android.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import link.swell.android.R;
import link.swell.android.bean.UserInfo;
import link.swell.android.utils.PreferenceUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the mine-area tests share: settings rows, popups, dialogs, toasts and the cached profile. */
final class MineSupport {
    /**
     * Static helpers only; never instantiated.
     */
    private MineSupport() {
    }

    /** Taps row i of the settings list. */
    static void tapSettingsRow(Activity settings, int i) {
        RecyclerView list = settings.findViewById(R.id.recyclerView);
        // The holder is null when the row is not laid out, so assert with a clear message instead
        // of failing on null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
        assertNotNull("settings row " + i, row);
        row.itemView.performClick();
    }

    /** The popup window shown last (avatar or gender picker). */
    static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        assertTrue("popup not showing", popup.isShowing());
        return popup;
    }

    /** The AlertDialog shown last. */
    static AlertDialog latestAlert() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may not be an AlertDialog, or may already be dismissed.
        assertTrue("no alert dialog shown: " + dialog, dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** Taps a button of the latest alert; the dialog hands the tap on through the main looper. */
    static void answerAlert(int which) {
        latestAlert().getButton(which).performClick();
        // Without idling the main looper the button's listener has not run yet when this returns.
        ShadowLooper.idleMainLooper();
    }

    /** What the activity started for a result last (dropping it from the plain started list too). */
    static IntentForResult startedForResult(Activity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(activity.getClass().getSimpleName() + " started nothing for a result", started);
        // Taking it off the plain list as well keeps later getNextStartedActivity checks from
        // seeing it.
        shadowOf(activity).getNextStartedActivity();
        return started;
    }

    static void confirmAlert() {
        answerAlert(DialogInterface.BUTTON_POSITIVE);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static UserInfo cachedUser(Activity any) {
        // The profile cached in preferences under "userInfo", as the app reads it.
        return PreferenceUtils.readObjectConfig("userInfo", any, UserInfo.class);
    }
}
