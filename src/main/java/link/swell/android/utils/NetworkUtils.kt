/*
 * Reports whether the device's active network is connected, as read from the system connectivity
 * service.
 */
package link.swell.android.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A null context or no active network yields null here, so the result is false.
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
