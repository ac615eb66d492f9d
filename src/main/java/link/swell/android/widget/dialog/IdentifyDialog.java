/*
 * Keeps at most one non-cancelable loading dialog, with an animated indicator and an optional tip
 * text, in a shared static field. showIdentifyDialog creates and shows it only when none is held,
 * so repeated calls do nothing until dismissIdentifyDialog closes it and clears the field.
 */
package link.swell.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import link.swell.android.R;

public class IdentifyDialog {

    public static Dialog dialog;

    private static Dialog createIdentifyDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_identify, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // start the loading animation
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) v.findViewById(R.id.avi);
        avi.show();
        // show the tip text if one is given
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // A null or empty text leaves the tip text that the layout itself defines.
        if (!TextUtils.isEmpty(text))
            tipTextView.setText(text);
        Dialog mDialog = new Dialog(context, R.style.loading_dialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mDialog;
    }

    public static void showIdentifyDialog(Context context, String text) {
        // A null context is ignored, and a held dialog blocks a new one even when the requested
        // text differs.
        if (dialog == null && context != null) {
            dialog = createIdentifyDialog(context, text);
            dialog.show();
        }
    }

    public static void dismissIdentifyDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Cleared even when the dialog is not showing, so the next show call builds a fresh one.
        dialog = null;
    }
}
