/*
 * Keeps one shared, non-cancelable loading dialog with an animated indicator in a static field.
 * Both show methods create and show it only when no dialog is held and the context is non-null, so
 * nested calls produce a single dialog and the first dismissLoadingDialog call closes it for all
 * of them.
 */
package link.swell.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

import link.swell.android.R;

public class LoadingDialog {

    public static Dialog dialog;

    /**
     * Public, so a caller can also build a dialog that the static field does not track and that
     * the static methods cannot dismiss.
     */
    public static Dialog createLoadingDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // start the loading animation
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) v.findViewById(R.id.avi);
        avi.show();
        Dialog mDialog = new Dialog(context, R.style.loading_dialog);
        mDialog.setCancelable(false);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return mDialog;
    }

    /**
     * Passes a fixed default message and otherwise follows the same single-dialog rule as
     * showLoadingDialogWith.
     */
    public static void showLoadingDialog(Context context) {
        if (dialog == null && context != null) {
            dialog = createLoadingDialog(context, "正在加载中...");
            dialog.show();
        }
    }

    public static void showLoadingDialogWith(Context context, String message) {
        if (dialog == null && context != null) {
            dialog = createLoadingDialog(context, message);
            dialog.show();
        }
    }

    public static void dismissLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            // Cleared even when it is not showing (its show failed), so later shows are not ignored.
            dialog = null;
        }
    }
}
