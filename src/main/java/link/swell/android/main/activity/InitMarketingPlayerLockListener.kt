package link.swell.android.main.activity

import android.view.View

import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

/**
 * Locking disables orientation changes; unlocking enables them again.
 */
internal class InitMarketingPlayerLockListener(private val orientationUtils: OrientationUtils) : LockClickListener {
    override fun onClick(view: View?, lock: Boolean) {
        orientationUtils.setEnable(!lock)
    }
}
