/*
 * Builds a bottom-sheet payment dialog that shows an optional amount, lets the user pick WeChat
 * Pay or Alipay, and reports the choice through a listener. `Builder` collects the context, amount
 * and listener. `create` then inflates the layout and routes clicks on four views through one
 * listener that switches on the view ID. Tapping the pay button only calls the listener: the
 * dialog stays open until the close icon is tapped or the caller dismisses it, and touches outside
 * do not cancel it.
 */
package link.swell.android.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import link.swell.android.R;

public class PayDialog extends BottomSheetDialog {

    public PayDialog(Context context) {
        super(context);
    }

    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    protected PayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private OnPayListener listener;

        public interface OnPayListener {
            void onPay(PayConsts.PayPlatform payPlatform);
        }

        /**
         * WeChat Pay is reported until the user taps the Alipay row. The value lives on the
         * builder, so every dialog created from one builder shares it.
         */
        private PayConsts.PayPlatform platform = PayConsts.PayPlatform.WxPay;

        private Context context;

        private String payMoney;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A non-empty value is shown with a "¥" prefix, for example "12.50" becomes "¥12.50". A
         * null or empty value leaves the layout's own text.
         */
        public Builder setPayMoney(String money) {
            this.payMoney = money;
            return this;
        }

        public Builder setOnPayListener(OnPayListener listener) {
            this.listener = listener;
            return this;
        }

        public PayDialog create() {
            final PayDialog dialog = new PayDialog(this.context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
            if (!TextUtils.isEmpty(payMoney)) {
                ((TextView) layout.findViewById(R.id.payMoney)).setText("¥" + payMoney);
            }
            ImageView wxPay = layout.findViewById(R.id.wxPay);
            ImageView aliPay = layout.findViewById(R.id.aliPay);
            // One listener serves all four clickable views, and `switch` picks the action by the
            // clicked view's ID.
            View.OnClickListener click = v -> {
                switch (v.getId()) {
                    case R.id.iv_close:
                        dialog.dismiss();
                        break;
                    // The current selection is passed on, but the dialog is not dismissed here.
                    case R.id.payButton:
                        if (listener != null) {
                            listener.onPay(platform);
                        }
                        break;
                    // Icons are swapped as a pair, so exactly one row shows as selected after
                    // either tap.
                    case R.id.wxPayLayout:
                        wxPay.setImageResource(R.mipmap.icon_selected);
                        aliPay.setImageResource(R.mipmap.icon_unselected);
                        platform = PayConsts.PayPlatform.WxPay;
                        break;
                    case R.id.aliPayLayout:
                        wxPay.setImageResource(R.mipmap.icon_unselected);
                        aliPay.setImageResource(R.mipmap.icon_selected);
                        platform = PayConsts.PayPlatform.AliPay;
                        break;
                    default:
                        break;

                }

            };
            layout.findViewById(R.id.iv_close).setOnClickListener(click);
            layout.findViewById(R.id.payButton).setOnClickListener(click);
            layout.findViewById(R.id.wxPayLayout).setOnClickListener(click);
            layout.findViewById(R.id.aliPayLayout).setOnClickListener(click);
            dialog.setContentView(layout);
            ((View) layout.getParent()).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
