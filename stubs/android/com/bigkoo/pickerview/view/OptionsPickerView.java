/*
 * Stand-in for OptionsPickerView of Android-PickerView (com.bigkoo.pickerview), which no registry serves.
 * A bottom dialog of three linked framework NumberPickers (the second list follows the first, the third
 * follows the first two) with cancel and confirm; confirm calls onOptionsSelect with the chosen positions.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private static final float TEXT_SIZE_SP = 16;

    private final Dialog mDialog;
    private final NumberPicker mPicker1;
    private final NumberPicker mPicker2;
    private final NumberPicker mPicker3;
    private List<? extends List<T>> mOptions2;
    private List<? extends List<? extends List<T>>> mOptions3;

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        mDialog = new Dialog(builder.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(builder.context);
        TextView cancel = button(builder, "取消", builder.cancelColor);
        TextView submit = button(builder, "确定", builder.submitColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        submit.setGravity(Gravity.END);
        root.addView(bar);

        LinearLayout pickers = new LinearLayout(builder.context);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                builder.context.getResources().getDisplayMetrics());
        // A NumberPicker shows three rows.
        int height = (int) (3 * textPx * builder.lineSpacingMultiplier);
        mPicker1 = picker(pickers, textPx, height);
        mPicker2 = picker(pickers, textPx, height);
        mPicker3 = picker(pickers, textPx, height);
        root.addView(pickers);

        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(mPicker2, at(mOptions2, newVal));
                fill(mPicker3, at(at(mOptions3, newVal), 0));
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(mPicker3, at(at(mOptions3, mPicker1.getValue()), newVal));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                builder.listener.onOptionsSelect(mPicker1.getValue(), mPicker2.getValue(), mPicker3.getValue(), v);
            }
        });

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Sets the three lists: options2.get(i) belongs to options1.get(i), options3.get(i).get(j) to options2.get(i).get(j). */
    public void setPicker(List<T> options1, List<? extends List<T>> options2,
            List<? extends List<? extends List<T>>> options3) {
        mOptions2 = options2;
        mOptions3 = options3;
        fill(mPicker1, options1);
        fill(mPicker2, at(options2, 0));
        fill(mPicker3, at(at(options3, 0), 0));
    }

    public void show() {
        mDialog.show();
    }

    private static TextView button(OptionsPickerBuilder builder, String text, int color) {
        TextView button = new TextView(builder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.subCalSize);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                builder.context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static NumberPicker picker(LinearLayout parent, float textPx, int height) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android 10 the framework NumberPicker has no setTextSize, so the wheels keep the
        // platform's default text size there and only the row height follows the 16sp size, unlike
        // the library, whose wheels draw their items at their set text size on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) picker.setTextSize(textPx);
        parent.addView(picker, new LinearLayout.LayoutParams(0, height, 1));
        return picker;
    }

    /** Shows the items' texts, the first one chosen; an empty or missing list shows one blank row. */
    private static void fill(NumberPicker picker, List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, size)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private static <E> E at(List<? extends E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }
}
