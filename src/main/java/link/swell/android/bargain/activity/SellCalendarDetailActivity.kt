/*
 * Shows the detail page of one sell-calendar item and lets the user collect it, turn on a
 * reminder, share it and browse its media. On init the content is hidden and the presenter is
 * asked for the detail by the "id" extra. The presenter answers through showCalendarDetail, which
 * stores the detail and builds the banner once: a video page first if there is one, then one page
 * per picture. Click handlers read that stored detail and call the presenter, whose callbacks
 * updateCollectStatus and updateNoticeStatus change the local flags and icons. The scroll position
 * decides whether gray or dark icons are used, and the video player follows the activity's pause,
 * resume and destroy.
 */
package link.swell.android.bargain.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.jakewharton.rxbinding2.view.RxView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.socialize.UMShareAPI

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_pre_sell.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.bargain.contract.SellCalendarDetailContract
import link.swell.android.bargain.presenter.SellCalendarDetailPresenter
import link.swell.android.base.BaseActivity
import link.swell.android.bean.SellCalendarDetail
import link.swell.android.common.Constants
import link.swell.android.login.activity.LoginActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.bus.event.NotifiedEvent
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil
import link.swell.android.utils.LogUtil
import link.swell.android.utils.ShareHelper
import link.swell.android.widget.NormalGSYVideoPlayer

class SellCalendarDetailActivity : BaseActivity(), SellCalendarDetailContract.View {

    companion object {

        /**
         * Request code for the picture viewer; onActivityResult treats the returned resultCode as
         * an offset to move the banner by.
         */
        const val REQUEST_PIC = 10

        /**
         * Values of the "from" extra; only FROM_CALENDAR makes updateNoticeStatus post a
         * NotifiedEvent back to the list.
         */
        const val FROM_CALENDAR = 1
        const val FROM_REMINDER = 2

        /**
         * @param context
         * @param position when from [FROM_CALENDAR] need pass the position to update the item
         * */
        fun start(context: Context?, id: Int, position: Int) {
            // A null context starts nothing.
            context?.let {
                it.startActivity(Intent(context, SellCalendarDetailActivity::class.java)
                        .putExtra("id", id)
                        .putExtra("from", FROM_CALENDAR)
                        .putExtra("position", position))
            }
        }

        /**
         * Passes no "position" extra, which is fine because updateNoticeStatus reads the position
         * only for FROM_CALENDAR.
         */
        fun start(context: Context?, id: Int) {
            context?.let {
                it.startActivity(Intent(context, SellCalendarDetailActivity::class.java)
                        .putExtra("id", id)
                        .putExtra("from", FROM_REMINDER))
            }
        }
    }

    private lateinit var mPresenter: SellCalendarDetailContract.Presenter
    /**
     * Set only when the detail has a non-empty videoUrls list; while null, the lifecycle and
     * page-change calls on it are skipped.
     */
    private var mVideoPlayer: StandardGSYVideoPlayer? = null
    private var id: Int = 0
    /**
     * Stays null until the presenter delivers the detail, so until then the notice, share and
     * collect taps do nothing.
     */
    private var sellCalendarDetail: SellCalendarDetail? = null
    /**
     * True while the header is at most half opaque (alpha at most 128), which selects the gray
     * icon variants; it starts true because the header starts at alpha 0.
     */
    private var grayStatue = true

    override fun getLayoutId(): Int {
        return R.layout.activity_pre_sell
    }

    override fun initStatusBar() {
        //黑色文字亮色状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The light status bar flag, which gives dark status bar text, is only added on API 23
            // and later.
            val option = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            window.decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
    }

    override fun init() {
        // mutate() gives this view its own drawable state, so changing alpha here does not change
        // other views sharing the same background; the header starts fully transparent.
        headLayout.background.mutate().alpha = 0
        scrollView.visibility = View.GONE
        notice.visibility = View.GONE
        // A missing extra falls back to id 0, which is still sent to the presenter.
        id = intent.getIntExtra("id", 0)
        // The progress dialog is shown before the request, while the content views stay hidden
        // until showCalendarDetail makes them visible.
        showProgressDialog()
        mPresenter = SellCalendarDetailPresenter(this, this)
        mPresenter.getCalendarDetail(id)
    }

    override fun registerEvents() {
        super.registerEvents()
        iv_back.setOnClickListener { onBackPressed() }
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val alpha = (scrollY / 2).let {
                if (it > 255) {
                    255
                } else it
            }
            headLayout.background.mutate().alpha = alpha
            grayStatue = alpha <= 128
            iv_back.setImageResource(if (grayStatue) R.mipmap.icon_back_gray else R.mipmap.icon_back)
            iv_share.setImageResource(if (grayStatue) R.mipmap.icon_share_gray else R.mipmap.icon_share_black)
            sellCalendarDetail?.let {
                if (it.collected) {
                    iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_liked_gray else R.mipmap.icon_liked)
                    return@OnScrollChangeListener
                }
            }
            iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_like_gray else R.mipmap.icon_like)
        })
        // throttleFirst ignores further taps within one second. When logged in, the presenter is
        // called only if the reminder is not on yet; when logged out, the login screen opens
        // instead.
        RxView.clicks(notice).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (App.isLogin()) {
                sellCalendarDetail?.let {
                    if (it.notified.not()) {
                        mPresenter.openNotice(id)
                    }
                }
            } else goActivity(LoginActivity::class.java)
        }
        RxView.clicks(iv_share).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            sellCalendarDetail?.let {
                // The first picture is used as the share image; a null or empty list shares with
                // no image.
                val picUrl = it.pictureUrls?.let { picList ->
                    if (picList.isNotEmpty()) {
                        it.pictureUrls[0]
                    } else null
                }
                ShareHelper().showSharePop(mActivity,
                        "${Constants.SHARE_AUCTION_URL}${it.id}",
                        it.prodNameEng,
                        "\u4e0a\u77ffAPP,\u6f6e\u6d41\u5f3a\u8d27\u65e0\u9700\u6392\u961f",
                        picUrl
                )
            }
        }
        // The request is chosen from the current collected flag, but the flag itself is flipped
        // only later, in updateCollectStatus, after the presenter reports back.
        RxView.clicks(iv_collect).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (App.isLogin()) {
                sellCalendarDetail?.let {
                    if (it.collected) {
                        mPresenter.cancelCollect(it.skcId)
                    } else {
                        mPresenter.collect(it.skcId)
                    }
                }
            } else goActivity(LoginActivity::class.java)
        }
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Leaving page 0 pauses the video. The video can only be page 0, because initBanner
            // adds it before any picture, and when there is no video mVideoPlayer is null.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    mVideoPlayer?.let {
                        it.onVideoPause()
                        LogUtil.d("Dev", "videoPlayer[0]---" + it.isInPlayingState)
                    }
                }
            }

        })
    }

    /**
     * Presenter callback with the loaded detail; it also sets every button state from the detail's
     * flags.
     */
    override fun showCalendarDetail(detail: SellCalendarDetail) {
        this.sellCalendarDetail = detail
        scrollView.visibility = View.VISIBLE
        notice.visibility = View.VISIBLE
        initBanner(detail)
        skuFullName.text = detail.prodNameEng
        color.text = detail.colorName
        skuCode.text = detail.styleNumber
        price.text = "${detail.priceCurrencySymbol} ${detail.offeringPrice}"
        date.text = DateUtil.format(detail.offeringTime, "yyyy.MM.dd")
        // An offeringTime of 0 is treated as no date, so the date view is hidden.
        date.visibility = if (detail.offeringTime == 0L) View.GONE else View.VISIBLE
        if (detail.collected) {
            iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_liked_gray else R.mipmap.icon_liked)
        } else {
            iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_like_gray else R.mipmap.icon_like)
        }
        bottom.visibility = if (detail.showNotifyBtn) View.VISIBLE else View.GONE
        notice.text = resources.getString(if (detail.notified) R.string.openedRemindMe else R.string.openRemindMe)
        bottom.setBackgroundColor(resources.getColor(if (detail.notified) R.color.color_CCCCCC else R.color.color_theme))
        notice.setTextColor(resources.getColor(if (detail.notified) R.color.white else R.color.color_golden))
        done.visibility = if (detail.notified) View.VISIBLE else View.GONE
    }

    private fun initBanner(sellCalendarDetail: SellCalendarDetail) {
        // The banner is built only once, so a repeated call keeps the existing pages.
        if (banner.itemCount > 0) return

        val pics = mutableListOf<View>()

        sellCalendarDetail.videoUrls?.let {
            if (it.isNotEmpty()) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
                val videoPlayer = view.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)
                // Orientation handling starts disabled, so rotating the device does not switch to
                // full screen; the lock listener below turns it on again only while the screen is
                // unlocked.
                val orientationUtils = OrientationUtils(mActivity, videoPlayer)
                orientationUtils.isEnable = false
                //隐藏title
                videoPlayer.titleTextView.visibility = View.GONE
                //隐藏返回键
                videoPlayer.backButton.visibility = View.GONE
                val imageView = ImageView(this)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setBackgroundColor(resources.getColor(R.color.white))
                // The thumbnail is the first videoImgUrls entry; a null or empty list falls back
                // to bg_thumb.
                sellCalendarDetail.videoImgUrls?.let { videoPicList ->
                    if (videoPicList.isEmpty().not()) {
                        GlideLoader.Load(mContext, sellCalendarDetail.videoImgUrls[0], imageView)
                    } else imageView.setImageResource(R.mipmap.bg_thumb)
                } ?: imageView.setImageResource(R.mipmap.bg_thumb)
                //设置缩略图
                GSYVideoOptionBuilder()
                        .setThumbImageView(imageView)
                        .setIsTouchWiget(true)
                        .setRotateViewAuto(false)
                        .setLockLand(false)
                        .setAutoFullWithSize(true)
                        .setShowFullAnimation(false)
                        .setReleaseWhenLossAudio(false)
                        .setNeedLockFull(false)
                        .setUrl(sellCalendarDetail.videoUrls[0])
                        .setCacheWithPlay(false)
                        .setVideoTitle(sellCalendarDetail.prodNameEng)
                        .setVideoAllCallBack(object : GSYSampleCallBack() {
                            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                                super.onQuitFullscreen(url, *objects)
                                Debuger.printfError("***** onQuitFullscreen **** " + objects[0])
                                Debuger.printfError("***** onQuitFullscreen **** " + objects[1])
                                // On leaving full screen, the orientation helper puts the video
                                // back in portrait.
                                orientationUtils.backToProtVideo()
                            }
                        }).setLockClickListener { _, lock -> orientationUtils.isEnable = !lock }.build(videoPlayer)
                //设置全屏按键功能
                videoPlayer.fullscreenButton.setOnClickListener {}
                // Keeping this reference lets onPause, onResume, onDestroy and the page listener
                // control the player.
                mVideoPlayer = videoPlayer
                pics.add(view)
            }
        }

        sellCalendarDetail.pictureUrls?.let {
            if (it.isNotEmpty()) {
                // Each picture gets its own page from the same layout, with the player hidden and
                // the image view shown. Tapping a picture opens PicDetailActivity with the full
                // list and that page's index pos.
                for (pos in 0 until it.size) {
                    val view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
                    view.findViewById<NormalGSYVideoPlayer>(R.id.videoPlayer).visibility = View.GONE
                    val pic = view.findViewById<ImageView>(R.id.picture)
                    pic.visibility = View.VISIBLE
                    GlideLoader.Load(mContext, sellCalendarDetail.pictureUrls[pos], pic)
                    pic.setOnClickListener {
                        PicDetailActivity.startForResult(mActivity, ArrayList(sellCalendarDetail.pictureUrls), pos, REQUEST_PIC)
                    }
                    pics.add(view)
                }
            }
        }

        // Pages go in order: the video, if any, first, then the pictures in list order.
        banner.setData(pics)
    }

    /**
     * Presenter callback after a collect or cancel request; it flips the local flag, shows the
     * matching toast and sets the icon for the current gray state.
     */
    override fun updateCollectStatus() {
        sellCalendarDetail?.let {
            it.collected = !it.collected
            if (it.collected) {
                ToastShort(resources.getString(R.string.collectSuccess))
                iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_liked_gray else R.mipmap.icon_liked)
            } else {
                ToastShort(resources.getString(R.string.cancelCollectSuccess))
                iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_like_gray else R.mipmap.icon_like)
            }
        }
    }

    /**
     * Presenter callback after the reminder is turned on. It repeats the notified branch of
     * showCalendarDetail without reloading the detail.
     */
    override fun updateNoticeStatus() {
        sellCalendarDetail?.notified = true
        notice.text = resources.getString(R.string.openedRemindMe)
        bottom.setBackgroundColor(resources.getColor(R.color.color_CCCCCC))
        notice.setTextColor(resources.getColor(R.color.white))
        done.visibility = View.VISIBLE
        // The list that opened this page gets the item position (default 0) so it can update that
        // row.
        if (intent.getIntExtra("from", 0) == FROM_CALENDAR) {
            LiveEventBus.get().with("sellCalendarNotified", NotifiedEvent::class.java)
                    .postValue(NotifiedEvent(true, intent.getIntExtra("position", 0)))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing the result to UMShareAPI lets its share callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)//保证 onActivityResult执行回调
        if (requestCode == REQUEST_PIC) {
            // resultCode is added to the current index; for example, at page 2 a resultCode of 3
            // moves the banner to page 5.
            banner.setCurrentItem(banner.currentItem + resultCode)
        }
    }

    override fun onBackPressed() {
        // If the video is in a full-screen window, back first leaves that window, and the activity
        // closes only on a later press.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The video is paused when the activity goes to the background and resumed in onResume.
        mVideoPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        mVideoPlayer?.onVideoResume()
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down.
        mVideoPlayer?.release()
        super.onDestroy()
    }
}
