/*
 * Builds a dialog for one state of an ownership-transfer confirmation, chosen through
 * Builder.setAuthMode (APPLY by default). The Builder collects the nickname, item name, time and
 * listener. create() inflates the layout and colours the three step indicators. It then sets the
 * status, tip and content texts for the mode and shows either the refuse/agree pair or a single
 * confirm button. Every button dismisses the dialog before calling the matching OnHandleListener
 * method. In APPLY mode an Rx countdown keeps the agree button disabled; its Disposable lives in
 * the Builder and is disposed on dismiss or when create() builds another APPLY dialog.
 */
package link.swell.android.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import link.swell.android.R;

/**
 * 所有权转让确权弹窗，按 AuthMode 展示不同状态
 */
public class AuthDialog extends Dialog {
    public AuthDialog(Context context) {
        super(context);
    }

    public AuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AuthDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the texts, mode and listener until create() reads them. time, nick and nameEng start
     * as empty strings, so the concatenations and length() offsets below see no null unless a
     * setter is given null.
     */
    public static class Builder {
        private Context context;
        private String time = "";
        private AuthMode mode = AuthMode.APPLY;
        private OnHandleListener handleListener;
        private String nameEng = "", nick = "";
        /**
         * The countdown subscription from the latest APPLY create(). The subscribe call and the
         * dismiss listener both need it, which is why it is a Builder field and not a local.
         */
        private Disposable disposable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAuthMode(AuthMode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setNick(String nick) {
            this.nick = nick;
            return this;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setNameEng(String nameEng) {
            this.nameEng = nameEng;
            return this;
        }

        public Builder setOnHandleListener(OnHandleListener handleListener) {
            this.handleListener = handleListener;
            return this;
        }

        /**
         * Each call builds a new dialog and view and reads the fields at that moment, so every
         * setter has to run before it.
         */
        public AuthDialog create() {
            AuthDialog dialog = new AuthDialog(context);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_auth, null);
            TextView step1 = view.findViewById(R.id.step1);
            TextView step2 = view.findViewById(link.swell.mars.R.id.step2);
            TextView step3 = view.findViewById(R.id.step3);
            TextView stepText1 = view.findViewById(link.swell.mars.R.id.stepText1);
            TextView stepText2 = view.findViewById(link.swell.mars.R.id.stepText2);
            TextView stepText3 = view.findViewById(R.id.stepText3);
            TextView status = view.findViewById(link.swell.mars.R.id.status);
            TextView tips = view.findViewById(link.swell.mars.R.id.tips);
            TextView content = view.findViewById(link.swell.mars.R.id.content);
            TextView des1 = view.findViewById(R.id.des1);
            LinearLayout refuseAndAgree = view.findViewById(R.id.refuseAndAgree);
            TextView confirm = view.findViewById(R.id.confirm);
            TextView agree = view.findViewById(link.swell.mars.R.id.agree);

            // One listener serves all three buttons and tells them apart by view id. Each case
            // dismisses first and then calls the handler; with no handler set, a click only
            // dismisses.
            View.OnClickListener clickListener = v -> {
                switch (v.getId()) {
                    case link.swell.mars.R.id.agree:
                        dialog.dismiss();
                        if (null != handleListener) {
                            handleListener.onAgree();
                        }
                        break;
                    case link.swell.mars.R.id.refuse:
                        dialog.dismiss();
                        if (null != handleListener) {
                            handleListener.onRefuse();
                        }
                        break;
                    case R.id.confirm:
                        dialog.dismiss();
                        if (null != handleListener) {
                            handleListener.onConfirm();
                        }
                        break;
                }
            };
            confirm.setOnClickListener(clickListener);
            agree.setOnClickListener(clickListener);
            view.findViewById(link.swell.mars.R.id.refuse).setOnClickListener(clickListener);

            // Stops the agree-button countdown with the dialog, so the interval does not keep
            // posting label updates to a view that is no longer shown.
            dialog.setOnDismissListener(dialog1 -> {
                if (null != disposable && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            });

            // Only APPLY shows the refuse/agree pair and des1. APPLY_SUCCESS is the only mode that
            // lights step 3 and greys step 2's label; the other five draw the same step colours.
            // APPLY_AGREED and APPLY_REFUSED are the only modes with a visible tip.
            switch (mode) {
                case AGREED:
                    step2.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step2.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText2.setTextColor(context.getResources().getColor(R.color.color_333333));
                    step3.setTextColor(context.getResources().getColor(R.color.color_999999));
                    step3.setBackground(context.getResources().getDrawable(R.drawable.bg_white_ccc_corners));
                    stepText3.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                    status.setText("你已同意该申请");
                    des1.setVisibility(View.INVISIBLE);
                    tips.setVisibility(View.GONE);
                    SpannableString s = new SpannableString("你已同意了【 " + nick + " 】的确权申请。请耐心等候平台进行所有权转移。");
                    // The prefix 你已同意了 is 5 characters, so 【 sits at index 5. The bracket, two
                    // spaces, nick and 】 take nick.length() + 4 characters; with nick "Ann" the
                    // span runs from 5 to 12.
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), 5, 5 + nick.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(s);
                    refuseAndAgree.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    break;
                case APPLY:
                    step2.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step2.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText2.setTextColor(context.getResources().getColor(R.color.color_333333));
                    step3.setTextColor(context.getResources().getColor(R.color.color_999999));
                    step3.setBackground(context.getResources().getDrawable(R.drawable.bg_white_ccc_corners));
                    stepText3.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                    status.setText("转让申请");
                    des1.setVisibility(View.VISIBLE);
                    tips.setVisibility(View.GONE);
                    refuseAndAgree.setVisibility(View.VISIBLE);
                    confirm.setVisibility(View.GONE);
                    // The resource is formatted with nick and must contain 【 and 】 for the indexOf
                    // lookups. The first and the last bracket pairs are coloured, which is the
                    // same pair when the text holds only one.
                    String str = String.format(context.getResources().getString(R.string.verifyFaceAuthDesc), nick);
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), str.indexOf("【"), str.indexOf("】") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), str.lastIndexOf("【"), str.lastIndexOf("】") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(spannableString);
                    // A Builder reused for a second create() would otherwise leave its earlier
                    // countdown running against the old dialog's button.
                    if (null != disposable && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    // 同意按钮倒计时 5 秒后才可点击
                    disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(5)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(a -> {
                                        // observeOn(mainThread) brings these view updates onto the
                                        // UI thread. Ticks a = 0..4 give 5 - a = 5, 4, 3, 2, 1,
                                        // and each tick keeps the button grey and disabled.
                                        agree.setText(String.format(context.getResources().getString(R.string.ownershipAgreeCountdown), String.valueOf(5 - a)));
                                        agree.setTextColor(context.getResources().getColor(R.color.white));
                                        agree.setBackground(context.getResources().getDrawable(R.drawable.bg_login_gray));
                                        agree.setEnabled(false);
                                    },
                                    e -> {
                                    }
                                    , () -> {
                                        // Completion follows right after the fifth tick. Because
                                        // the first tick is immediate, that is about four seconds
                                        // after subscribing; it restores the agree label, golden
                                        // text and enabled state.
                                        agree.setText(context.getResources().getString(R.string.ownershipAgree));
                                        agree.setTextColor(context.getResources().getColor(R.color.color_golden));
                                        agree.setBackground(context.getResources().getDrawable(R.drawable.bg_login_theme));
                                        agree.setEnabled(true);
                                    });
                    break;
                case APPLY_SUCCESS:
                    step2.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step2.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText2.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                    step3.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step3.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText3.setTextColor(context.getResources().getColor(R.color.color_333333));
                    status.setText("所有权转让成功");
                    des1.setVisibility(View.INVISIBLE);
                    tips.setVisibility(View.GONE);
                    // s is the SpannableString declared in the AGREED case. Java switch cases
                    // share one scope, so it is reassigned here instead of being redeclared.
                    s = new SpannableString("你已于 " + time + " 向【 " + nick + " 】转移了本件【  " + nameEng + " 】的所有权。");
                    // "你已于 " is 4 characters and the space before 向 adds 1, so 【 sits at 5 +
                    // time.length() + 1. With a 10-character time and nick "Ann", the span runs
                    // from 16 to 16 + 3 + 4 = 23.
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), 5 + time.length() + 1, 5 + time.length() + 1 + nick.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 转移了本件 adds five characters after the first span's end to reach the item's 【.
                    // The extra 5 in the length covers that bracket, its two following spaces, the
                    // space before 】 and 】 itself. Continuing the example with nameEng "Tote", the
                    // span runs from 28 to 37.
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), 5 + time.length() + 1 + nick.length() + 4 + 5, 5 + time.length() + 1 + nick.length() + 4 + 5 + nameEng.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(s);
                    refuseAndAgree.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    break;
                case APPLY_AGREED:
                    step2.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step2.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText2.setTextColor(context.getResources().getColor(R.color.color_333333));
                    step3.setTextColor(context.getResources().getColor(R.color.color_999999));
                    step3.setBackground(context.getResources().getDrawable(R.drawable.bg_white_ccc_corners));
                    stepText3.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                    status.setText("对方已同意");
                    des1.setVisibility(View.INVISIBLE);
                    tips.setVisibility(View.VISIBLE);
                    tips.setText("成功同步后我们将通知你，处理时间约15秒，请稍后。");
                    // The item's "【 " + nameEng + " 】" is coloured: the text before it is nick.length()
                    // + 39 chars, and "的所有权信息。" after it is 7.
                    s = new SpannableString("【 " + nick
                            + " 】已同意你的确权申请\n系统正向全球101个区块链信息节点同步加密你于本件【 " + nameEng + " 】的所有权信息。");
                    // With nick "Ann" the span starts at 42 and ends 7 characters before the end
                    // of the text.
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), nick.length() + 39, s.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(s);
                    refuseAndAgree.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    break;
                case REFUSED:
                    step2.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step2.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText2.setTextColor(context.getResources().getColor(R.color.color_333333));
                    step3.setTextColor(context.getResources().getColor(R.color.color_999999));
                    step3.setBackground(context.getResources().getDrawable(R.drawable.bg_white_ccc_corners));
                    stepText3.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                    status.setText("你已拒绝该申请");
                    des1.setVisibility(View.INVISIBLE);
                    tips.setVisibility(View.GONE);
                    s = new SpannableString("你已拒绝了【 " + nick + " 】于 " + time + " 发起的确权申请。");
                    // 你已拒绝了 is also 5 characters, so the offsets match the AGREED case. time
                    // follows the span and does not move it.
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), 5, 5 + nick.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(s);
                    refuseAndAgree.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    break;
                case APPLY_REFUSED:
                    step2.setTextColor(context.getResources().getColor(R.color.color_golden));
                    step2.setBackground(context.getResources().getDrawable(R.drawable.bg_black_corners));
                    stepText2.setTextColor(context.getResources().getColor(R.color.color_333333));
                    step3.setTextColor(context.getResources().getColor(R.color.color_999999));
                    step3.setBackground(context.getResources().getDrawable(R.drawable.bg_white_ccc_corners));
                    stepText3.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                    status.setText("对方已拒绝");
                    des1.setVisibility(View.INVISIBLE);
                    tips.setVisibility(View.VISIBLE);
                    tips.setText("确权是基于双方互信的所有权转移行为，建议你与对方达成一致后，再发起确权申请。");
                    s = new SpannableString("【 " + nick + " 】拒绝了你对本件【 " + nameEng + " 】的确权申请。");
                    // 【 nick 】 opens the text, so the first span runs from 0 to nick.length() + 4.
                    // 拒绝了你对本件 adds 7 characters, which puts the item's 【 at nick.length() + 11.
                    // With nick "Ann" and nameEng "Tote", the spans are 0–7 and 14–22.
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), 0, nick.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_theme)), nick.length() + 11, nick.length() + 11 + nameEng.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setText(s);
                    refuseAndAgree.setVisibility(View.GONE);
                    confirm.setVisibility(View.VISIBLE);
                    break;
            }
            // MATCH_PARENT makes the content span the dialog window's width. The transparent
            // window background set next lets the layout's own background define the visible
            // shape.
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (null != dialog.getWindow()) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            // Back press cancels, and cancelling dismisses, so the countdown is disposed but no
            // OnHandleListener method runs.
            dialog.setCancelable(true);

            return dialog;
        }
    }

    /**
     * onConfirm comes from the confirm button, which is visible in every mode except APPLY;
     * onAgree and onRefuse come from the agree and refuse buttons. Each is called only after the
     * dialog has been dismissed.
     */
    public interface OnHandleListener {
        void onAgree();

        void onRefuse();

        void onConfirm();
    }

    /**
     * create() has a case for each of the six constants and does not depend on their order.
     */
    public enum AuthMode {
        APPLY_AGREED,
        APPLY_REFUSED,
        AGREED,
        REFUSED,
        APPLY,
        APPLY_SUCCESS
    }
}
