/*
 * Builds a dialog whose whole inflated delete layout acts as one tap target: Builder stores an
 * optional click listener, and create() inflates the layout under the Dialog style, sizes it to
 * wrap its content, and wires a tap on it to run that listener and then dismiss the dialog.
 */
package link.swell.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import link.swell.android.R;

public class DeleteDialog extends Dialog {

    public DeleteDialog(Context context) {
        super(context);
    }

    public DeleteDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private int gravity = Gravity.CENTER;
        private View.OnClickListener onDeleteListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDeleteListener(View.OnClickListener listener) {
            onDeleteListener = listener;
            return this;
        }

        public DeleteDialog create() {
            // instantiate the dialog with the custom Theme
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
            final DeleteDialog dialog = new DeleteDialog(context, R.style.Dialog);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Without a listener the layout gets no click handler, so a tap neither runs anything
            // nor closes the dialog.
            if (onDeleteListener != null) {
                layout.setOnClickListener(view -> {
                    onDeleteListener.onClick(view);
                    // Runs after the callback, so a handled delete tap closes the dialog without
                    // the caller having to do it.
                    dialog.dismiss();
                });
            }
            return dialog;
        }
    }
}
