/*
 * Ties the video player's lock button to orientation handling: locking disables automatic rotation
 * via OrientationUtils, and unlocking re-enables it.
 */
package link.swell.android.product.activity

import android.view.View
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class OrientationLockClickListener(private val orientationUtils :OrientationUtils) : LockClickListener {
    override fun onClick(view: View?, lock: Boolean) {
        orientationUtils.isEnable = !lock
    }
}
