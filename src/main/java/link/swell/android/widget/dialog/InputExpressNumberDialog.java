/*
 * Shows a cancelable dialog that displays an item's name, price, size and amount and asks for an
 * express number. The builder keeps these values as strings plus an onConfirmListener; create()
 * writes them into the inflated layout and wires the two buttons, the positive one handing the
 * trimmed text of the input field to the listener. The window background is set transparent.
 */
package link.swell.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import link.swell.android.R;

public class InputExpressNumberDialog extends Dialog {

    public InputExpressNumberDialog(Context context) {
        super(context);
    }

    public InputExpressNumberDialog(Context context, int theme) {
        super(context, theme);
    }

    protected InputExpressNumberDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private String skuName;
        private String skuPrice;
        private String skuSize;
        private String skuAmount;
        /**
         * Optional; with none set the positive button only closes the dialog.
         */
        private onConfirmListener onConfirmListener;

        public Builder setSkuName(String skuName) {
            this.skuName = skuName;
            return this;
        }

        public Builder setSkuPrice(String skuPrice) {
            this.skuPrice = skuPrice;
            return this;
        }

        public Builder setSkuSize(String skuSize) {
            this.skuSize = skuSize;
            return this;
        }

        public Builder setSkuAmount(String skuAmount) {
            this.skuAmount = skuAmount;
            return this;
        }

        public Builder setOnConfirmListener(onConfirmListener listener) {
            onConfirmListener = listener;
            return this;
        }

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public InputExpressNumberDialog create() {
            final InputExpressNumberDialog dialog = new InputExpressNumberDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_input_express_number, null);

            ((TextView) layout.findViewById(link.swell.mars.R.id.skuFullName)).setText(this.skuName);
            ((TextView) layout.findViewById(link.swell.mars.R.id.skuPrice)).setText(this.skuPrice);
            ((TextView) layout.findViewById(link.swell.mars.R.id.skuSize)).setText(this.skuSize);
            ((TextView) layout.findViewById(link.swell.mars.R.id.skuAmount)).setText(this.skuAmount);

            layout.findViewById(R.id.negativeButton).setOnClickListener(v -> {
                dialog.dismiss();
            });
            // The dialog is dismissed before the listener runs; the input is still read from the
            // same layout, which this closure holds.
            layout.findViewById(R.id.positiveButton).setOnClickListener(v -> {
                dialog.dismiss();
                if (onConfirmListener != null) {
                    // Surrounding whitespace is trimmed, so an input of only spaces reaches the
                    // listener as an empty string; no other check is made.
                    String express = ((EditText) layout.findViewById(R.id.expressNum)).getText().toString().trim();
                    onConfirmListener.onConfirm(express);
                }
            });


            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setCancelable(true);
            return dialog;
        }
    }


    /**
     * Receives the trimmed express number, which may be empty.
     */
    public interface onConfirmListener {
        void onConfirm(String number);
    }
}
