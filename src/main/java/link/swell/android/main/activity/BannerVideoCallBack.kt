/*
 * Video-player callback that, when fullscreen ends, logs the first two callback arguments and
 * returns the orientation helper to portrait.
 */
package link.swell.android.main.activity

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class BannerVideoCallBack(private val orientationUtils: OrientationUtils) : GSYSampleCallBack() {
    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
        super.onQuitFullscreen(url, *objects)
        // Assumes the player passes at least two objects: index 0 is logged as the title and index
        // 1 as the current non-fullscreen player.
        Debuger.printfError("***** onQuitFullscreen **** " + objects[0])//title
        Debuger.printfError("***** onQuitFullscreen **** " + objects[1])//当前非全屏player
        orientationUtils.backToProtVideo()
    }
}
