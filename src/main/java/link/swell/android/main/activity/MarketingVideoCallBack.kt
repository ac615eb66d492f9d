/*
 * Video-player callback that, unlike BannerVideoCallBack, logs nothing and only restores portrait
 * orientation through the helper when fullscreen ends.
 */
package link.swell.android.main.activity

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class MarketingVideoCallBack(private val orientationUtils: OrientationUtils) : GSYSampleCallBack() {
    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
        super.onQuitFullscreen(url, *objects)
        orientationUtils.backToProtVideo()
    }
}
