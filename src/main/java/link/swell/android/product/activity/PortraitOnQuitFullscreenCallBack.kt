/*
 * Video player callback that, after the base fullscreen-exit handling runs, calls
 * OrientationUtils.backToProtVideo to restore portrait video orientation.
 */
package link.swell.android.product.activity

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class PortraitOnQuitFullscreenCallBack(private val orientationUtils: OrientationUtils)
    : GSYSampleCallBack(){
    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
        super.onQuitFullscreen(url, *objects)
        orientationUtils.backToProtVideo()
    }
}
