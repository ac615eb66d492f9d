/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves. The framework's
 * indeterminate ProgressBar spinner with show(). Its XML attributes are not read.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Makes the spinner visible; it turns while visible. */
    public void show() {
        setVisibility(VISIBLE);
    }
}
