/*
 * Hosts a test screen that sets up one embedded video player with a thumbnail, fullscreen
 * switching and rotation handling, and ties the shared video manager to the activity lifecycle.
 * init builds the player once. The lock listener and the quit-fullscreen callback both drive the
 * same OrientationUtils instance created there. Pause, resume and destroy forward to
 * GSYVideoManager so that playback pauses and resources are released along with the activity.
 */
package link.swell.android.module

import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.activity_test.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.MarketingInfo
import link.swell.android.module.glide.GlideLoader

class TestActivity:BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }
    override fun init() {

        // Always null here, so the thumbnail falls back to the placeholder image and the video
        // title is null.
        var marketingInfo:MarketingInfo?=null
        initMarketingPlayer(marketingInfo)
    }

    private fun initMarketingPlayer(marketingInfo:MarketingInfo?) {

        marketingPlayer.getTitleTextView().setVisibility(View.GONE)
        marketingPlayer.getBackButton().setVisibility(View.GONE)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundColor(resources.getColor(R.color.white))
        imageView.let {
            // When the list is null or empty, the whole chain is null and the elvis branch sets
            // the bundled placeholder instead.
            marketingInfo?.marketingVideoImgUrls?.firstOrNull()?.let {
                GlideLoader.Load(mContext, marketingInfo?.marketingVideoImgUrls?.firstOrNull(), imageView)
            } ?: imageView.setImageResource(R.mipmap.bg_thumb)
        }
        val orientationUtils = OrientationUtils(mActivity, marketingPlayer)
        // Rotation is off at start; only the lock listener below changes it, enabling rotation
        // when the player is unlocked.
        orientationUtils.setEnable(false)
        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setReleaseWhenLossAudio(false)
                .setNeedLockFull(false)
                .setUrl("https://swell-test.oss-cn-shanghai.aliyuncs.com/sku/video/files/13dbc347-5229-4a0a-9060-0766ff732730.mp4")
                .setCacheWithPlay(false)
                .setVideoTitle(marketingInfo?.name)
                .setShowPauseCover(false).setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        // Returns the screen to portrait after leaving fullscreen.
                        orientationUtils.backToProtVideo()
                    }
                }).setLockClickListener(object : LockClickListener {
                    override fun onClick(view: View?, lock: Boolean) {
                        orientationUtils.setEnable(!lock)
                    }
                }).build(marketingPlayer)
        //设置全屏按键功能
        marketingPlayer.getFullscreenButton().setOnClickListener {
            orientationUtils.resolveByClick()
            marketingPlayer.startWindowFullscreen(mContext, true, true)
        }
    }

    override fun onBackPressed() {
        // A back press first leaves window fullscreen if it is active; only otherwise does the
        // activity close.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        // All players are released before the base class tears the activity down.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

}
