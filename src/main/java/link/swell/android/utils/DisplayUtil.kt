package link.swell.android.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources

/**
 * Unit conversion and window dimming.
 */
object DisplayUtil {

    /**
     * dp to px; without a context the system density is used.
     */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 rounds to nearest: 1.5 dp at density 3 gives 4.5 + 0.5, so 5 px.
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * Sets the window's alpha: below 1 dims the screen behind a popup, 1 restores it.
     */
    @JvmStatic
    fun setBackgroundAlpha(activity: Activity, alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        // The attributes only take effect when set back on the window.
        activity.window.attributes = params
    }
}
