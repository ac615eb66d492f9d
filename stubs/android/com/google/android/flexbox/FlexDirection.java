/*
 * Stand-in for FlexDirection of Google's FlexboxLayout (com.google.android.flexbox), which no registry
 * serves for android.support. Only the direction the app uses.
 */
package com.google.android.flexbox;

public final class FlexDirection {
    /** Items go left to right. */
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
