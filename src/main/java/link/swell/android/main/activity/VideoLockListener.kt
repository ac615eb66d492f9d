/*
 * Links the player's lock button to orientation handling, so automatic orientation changes are
 * switched off while the screen is locked.
 */
package link.swell.android.main.activity

import android.view.View

import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

internal class VideoLockListener(private val orientationUtils: OrientationUtils) : LockClickListener {
    override fun onClick(view: View?, lock: Boolean) {
        orientationUtils.setEnable(!lock)
    }
}
