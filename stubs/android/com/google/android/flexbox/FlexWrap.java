/*
 * Stand-in for FlexWrap of Google's FlexboxLayout (com.google.android.flexbox), which no registry serves
 * for android.support. Only the wrap mode the app uses.
 */
package com.google.android.flexbox;

public final class FlexWrap {
    /** Items that don't fit go on the next line. */
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
