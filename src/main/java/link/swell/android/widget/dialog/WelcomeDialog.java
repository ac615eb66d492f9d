/*
 * Builds a non-cancelable welcome dialog with positive and negative buttons and a
 * protocol-and-policy link. Builder stores the two DialogInterface listeners; create() inflates
 * the layout, routes each button tap to its listener together with the dialog and the matching
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code, and opens the agreement page in WebViewActivity when
 * the link is tapped.
 */
package link.swell.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import link.swell.android.R;
import link.swell.android.webview.WebViewActivity;

public class WelcomeDialog extends Dialog {

    public WelcomeDialog(Context context) {
        super(context);
    }

    public WelcomeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button listener
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }
        /**
         * The buttons do not dismiss the dialog themselves, and back presses or outside taps
         * cannot cancel it, so a listener must call dismiss on the dialog it receives to close it.
         */
        public WelcomeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            WelcomeDialog dialog = new WelcomeDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_welcome, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(view -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            }
            // set the cancel button
            if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(view -> negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            }
            // The link opens the agreement page while the dialog stays open behind it.
            layout.findViewById(R.id.protocolAndPolicy).setOnClickListener(view -> {
                WebViewActivity.start(context, "用户使用协议 — 示例应用", "https://app.example/html/hx/agreement.html");
            });
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
