package link.swell.android.utils

import android.content.Context

/**
 * Screen dimensions.
 */
object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * Height of the system status bar in px, 0 when the system gives none.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // The platform's status_bar_height dimension, looked up by name; 0 means it does not
        // exist.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
