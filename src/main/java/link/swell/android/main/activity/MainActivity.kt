/*
 * Loads one item by the vid in its intent and fills the screen in stages. init builds the three
 * lists and the presenter, then asks for the detail; getDetailSuccess fills the banner, names,
 * owners and marketing, and only then asks for the possession status and the product detail. The
 * status and product callbacks set the possession buttons and the price, spec and pictures. mVID
 * and mSkuDetail are the state the handlers share, and mSkuDetail stays null until the first
 * detail arrives. Video players are paused, resumed and released along with the activity.
 */
package link.swell.android.main.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.jakewharton.rxbinding2.view.RxView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.MarketingInfo
import link.swell.android.bean.SkuDetail
import link.swell.android.common.Constants
import link.swell.android.http.ApiException
import link.swell.android.login.activity.MarsLoginActivity
import link.swell.android.main.adpater.AuthOwnerAdapter
import link.swell.android.main.adpater.SkuDetailImageAdapter
import link.swell.android.main.adpater.SkuDetailOwnerAdapter
import link.swell.android.main.contract.MainContract
import link.swell.android.main.presenter.MainPresenter
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.ShareHelper
import link.swell.android.widget.NormalGSYVideoPlayer

/**
 * SKU screen: shows the item of a chip id (vid) with its owners, collect, share, and applying
 * for or handing over its possession.
 */
class MainActivity : BaseActivity(), MainContract.View, View.OnClickListener {

    companion object {
        /**
         * Request code for the sign-in screen started by showLoginDialog; onActivityResult reloads
         * the item only for this code with RESULT_OK.
         */
        const val REQUEST_LOGIN = 1001

        /**
         * init reads the same "vid" extra back; without it mVID is null and nothing is loaded.
         */
        fun start(context: Context, vid: String) {
            context.startActivity(Intent(context, MainActivity::class.java).putExtra("vid", vid))
        }
    }

    var mVID: String? = null
    var mPresenter: MainContract.Presenter? = null
    /**
     * Null until the first detail arrives, so a collect click before then does nothing.
     */
    var mSkuDetail: SkuDetail? = null

    /**
     * Both owner lists get the same ownerUserHistories in getDetailSuccess; the image list gets
     * the product pictures.
     */
    private lateinit var authOwnerAdapter: AuthOwnerAdapter
    private lateinit var ownerAdapter: SkuDetailOwnerAdapter
    private lateinit var imageAdapter: SkuDetailImageAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        titleBar.setTitleText(getString(R.string.mainTitle))
        // The lists come first so that their lateinit adapters exist before any answer calls
        // setNewData, which would otherwise throw.
        initRecyclerView()
        mPresenter = MainPresenter(this, this)
        // Read after the presenter exists and right before the first request, since getSkuDetail
        // needs both.
        mVID = intent.getStringExtra("vid")
        getSkuDetail()
    }

    private fun initRecyclerView() {
        // The lists sit inside the page's ScrollView, so none of them scrolls on its own.
        authOwnerRecyclerView.isNestedScrollingEnabled = false
        authOwnerRecyclerView.layoutManager = LinearLayoutManager(mContext)
        authOwnerAdapter = AuthOwnerAdapter(mutableListOf())
        authOwnerRecyclerView.adapter = authOwnerAdapter

        ownerRecyclerView.isNestedScrollingEnabled = false
        ownerRecyclerView.layoutManager = LinearLayoutManager(mContext)
        ownerAdapter = SkuDetailOwnerAdapter(mutableListOf())
        ownerRecyclerView.adapter = ownerAdapter

        imageRecyclerView.isNestedScrollingEnabled = false
        imageRecyclerView.layoutManager = LinearLayoutManager(mContext)
        imageAdapter = SkuDetailImageAdapter(mutableListOf())
        imageRecyclerView.adapter = imageAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        // The title bar routes its back image and its share image here, and onClick acts only on
        // the title_back id.
        titleBar.setBackClickListener(this)
        collect.setOnClickListener(this)
        accept.setOnClickListener(this)
        // throttleFirst passes the first tap and drops further taps within the next second, so a
        // quick double tap reaches ShareConsumer once.
        RxView.clicks(share).throttleFirst(1, TimeUnit.SECONDS).subscribe(ShareConsumer(this))
        // The same one-second throttle guards the possess button for AuthenticConsumer.
        RxView.clicks(possess).throttleFirst(1, TimeUnit.SECONDS).subscribe(AuthenticConsumer(this))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> {
                onBackPressed()
            }
            R.id.collect -> {
                // Collecting needs a stored token; a signed-in click before the detail arrives
                // does nothing.
                if (App.isLogin()) {
                    mSkuDetail?.let {
                        // The current collected flag picks the call: true cancels and false
                        // collects, both by the item's id.
                        if (it.collected) mPresenter!!.cancelCollect(it.id) else mPresenter!!.collect(it.id)
                    }
                } else {
                    showLoginDialog("请您先登录账号，登录后即可收藏您当前浏览的商品")
                }
            }
            R.id.accept -> {
                // getStatusSuccess makes accept visible only for status 2, the possessor's case.
                showConfirmDialog()
            }
        }
    }

    /**
     * The status and the product detail are asked for once the detail is in, so the possession
     * button never shows before mSkuDetail is set.
     */
    private fun getSkuDetail() {
        // Without a vid nothing is requested, so the later mVID!! reads follow a request that had
        // one.
        if (mVID != null) mPresenter!!.getSkuDetail(mVID!!)
    }

    override fun getDetailSuccess(skuDetail: SkuDetail) {
        mSkuDetail = skuDetail
        initBanner(skuDetail)
        // A null brandInfo passes null and clears the brand text.
        brandName.text = skuDetail.brandInfo?.name
        skuNameEng.text = skuDetail.nameEng
        skuName.text = skuDetail.name
        showCollected()
        authOwnerAdapter.setNewData(skuDetail.ownerUserHistories)
        ownerAdapter.setNewData(skuDetail.ownerUserHistories)

        val marketing = skuDetail.marketingInfo
        // Hidden when the detail has no marketing and shown again when a later read brings some.
        marketingInfo.visibility = if (marketing == null) View.GONE else View.VISIBLE
        if (marketing != null) {
            marketingName.text = marketing.name
            marketingContent.text = marketing.content
            // The player is set up only when a first marketing video URL exists; otherwise only
            // the name and content are filled.
            if (marketing.marketingVideoUrls?.firstOrNull() != null) initMarketingPlayer(marketing)
        }

        // The status is asked by the chip id, and the product detail by the item id from this
        // answer.
        mPresenter!!.getSkuStatus(mVID!!)
        mPresenter!!.getSkuProductDetail(skuDetail.id)

        // possessionStatus 1: the viewer's own application is still waiting for the possessor.
        if (skuDetail.possessionStatus == 1) {
            // Runs on every detail answer, including the reloads after sign-in or a possession
            // change, so this notice can show again.
            showDialog("提示", "您的占有申请正在等待当前占有者确认，请稍后查看商品状态", "好的", null, DismissDialogListener, null, true)
        }
    }

    /**
     * BaseObserver has already shown e's message; the screen stays empty.
     */
    override fun getDetailFailure(e: ApiException) {
    }

    override fun getDetailProductSuccess(skuDetail: SkuDetail) {
        // price is divided by 100 and shown with two decimals: 12990 becomes ¥129.90 and 5 becomes
        // ¥0.05.
        price.text = String.format("¥%.2f", skuDetail.price / 100.0)
        spec.text = "颜色：" + skuDetail.color + "    尺码：" + skuDetail.size
        verifyCount.text = "已确权 " + skuDetail.verifyCount + " 件"
        // These product pictures fill the image list; the banner is built from the first detail's
        // pictures instead.
        imageAdapter.setNewData(skuDetail.pictureUrls)
    }

    /**
     * BaseObserver has already shown e's message; the chip's part of the screen stays as it is.
     */
    override fun getDetailProductFailure(e: ApiException) {
    }

    /**
     * 0 may apply for possession, 1 has applied and waits, 2 is the current possessor and may hand
     * it over.
     */
    override fun getStatusSuccess(status: Int) {
        // Traced per status: 0 shows possess enabled with mainPossess, 1 shows it disabled with
        // mainPossessing, 2 hides it and shows accept, and any other value shows it disabled with
        // mainPossess and hides accept.
        possess.visibility = if (status == 2) View.GONE else View.VISIBLE
        possess.isEnabled = status == 0
        possess.text = getString(if (status == 1) R.string.mainPossessing else R.string.mainPossess)
        accept.visibility = if (status == 2) View.VISIBLE else View.GONE
    }

    override fun collectSuccess() {
        // Only the local flag changes and the label is redrawn; the item is not read again.
        mSkuDetail?.collected = true
        showCollected()
        ToastShort("收藏成功")
    }

    override fun cancelCollectSuccess() {
        mSkuDetail?.collected = false
        showCollected()
        ToastShort("已取消收藏")
    }

    private fun showCollected() {
        // A missing detail counts as not collected, so the button reads mainCollect until the
        // first answer.
        collect.text = getString(if (mSkuDetail?.collected == true) R.string.mainCollected else R.string.mainCollect)
    }

    override fun applyFailure(msg: String?) {
        // A null message falls back to the fixed text.
        showDialog("提示", msg ?: "占有申请失败，请稍后再试", "好的", null, DismissDialogListener, null, true)
    }

    override fun waitingAuthentic() {
        showDialog("提示", "占有申请已提交，请等待当前占有者确认", "好的", null, DismissDialogListener, null, true)
        // Only the status is asked again, so the buttons follow the new application while the rest
        // of the screen stays.
        mPresenter!!.getSkuStatus(mVID!!)
    }

    override fun autoAuthentic() {
        showDialog("提示", "恭喜您，已成功占有该商品", "好的", null, DismissDialogListener, null, true)
        // The whole detail is read again, which in turn asks again for the status and the product
        // detail.
        getSkuDetail()
    }

    override fun changeSuccess() {
        showDialog("提示", "占有权已成功转移", "好的", null, DismissDialogListener, null, true)
        // Same full reload as autoAuthentic.
        getSkuDetail()
    }

    override fun changeFailure(msg: String?) {
        showDialog("提示", msg ?: "占有权转移失败，请稍后再试", "好的", null, DismissDialogListener, null, true)
    }

    /**
     * The possessor agrees to hand the item over to the one who applied for it.
     */
    private fun showConfirmDialog() {
        // Confirm dismisses the dialog and then asks the presenter to accept by the chip id; the
        // second button goes to DismissDialogListener, and a back press also closes it since it is
        // cancelable.
        showDialog("通知", "您正在将名称为" + mSkuDetail?.nameEng + "的商品占有权转移给申请者，确认后您将不再占有该商品。", "确认", "再等等", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            mPresenter!!.acceptAuthentic(mVID!!)
        }, DismissDialogListener, true)
    }

    fun showLoginDialog(msg: String) {
        showDialog("提示", msg, "去登录", "取消", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // Started for a result so that onActivityResult can reload the item after a successful
            // sign-in.
            startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_LOGIN)
        }, DismissDialogListener, true)
    }

    /**
     * Sharing needs the storage permissions.
     */
    fun checkPermissions(): Boolean {
        val rxPermissions = RxPermissions(mActivity)
        // True only when both storage permissions are granted; one missing gives false.
        return rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun shouldShowRequestPermissionRationale(): Boolean {
        // True when the system would show a rationale for either of the two permissions.
        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * One combined answer for both permissions, so a grant opens the share popup once.
     */
    fun requestPermissions() {
        RxPermissions(mActivity)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(RequestPermissionsConsumer(this))
    }

    fun showPlatformPopwindow() {
        // The share link is the detail URL with the vid appended; the title and first picture come
        // from mSkuDetail and are passed as null before the detail arrives.
        ShareHelper().showSharePop(mActivity, Constants.SHARE_AUTH_DETAIL_URL + mVID, mSkuDetail?.nameEng, Constants.SHARE_AUTH_DES_0, mSkuDetail?.pictureUrls?.firstOrNull())
    }

    /**
     * A video page first when there is one, then one page per picture. The detail is read again
     * after a possession change; the banner keeps the pages it was given first.
     */
    private fun initBanner(skuDetail: SkuDetail) {
        if (banner.itemCount > 0) return
        val views: MutableList<View> = mutableListOf()
        // Only the first video URL is used; a null or empty list gives no video page.
        val videoUrl = skuDetail.videoUrls?.firstOrNull()
        if (videoUrl != null) {
            // Video and picture pages share one item layout, and each page shows either its player
            // or its picture.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
            val videoPlayer = view.findViewById<NormalGSYVideoPlayer>(R.id.videoPlayer)
            videoPlayer.titleTextView.visibility = View.GONE
            videoPlayer.backButton.visibility = View.GONE
            val orientationUtils = OrientationUtils(mActivity, videoPlayer)
            // With sensor rotation off, the screen turns only through resolveByClick from the
            // fullscreen button.
            orientationUtils.setEnable(false)
            GSYVideoOptionBuilder()
                    .setThumbImageView(thumbImageView(skuDetail.videoImgUrls?.firstOrNull()))
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(true)
                    .setShowFullAnimation(false)
                    .setReleaseWhenLossAudio(false)
                    .setNeedLockFull(false)
                    .setUrl(videoUrl)
                    .setCacheWithPlay(false)
                    .setVideoTitle(skuDetail.nameEng)
                    .setShowPauseCover(false)
                    .setVideoAllCallBack(BannerVideoCallBack(orientationUtils))
                    .setLockClickListener(VideoLockListener(orientationUtils))
                    .build(videoPlayer)
            // The screen is turned first and the player then opens fullscreen; onBackPressed
            // leaves that fullscreen.
            videoPlayer.fullscreenButton.setOnClickListener {
                orientationUtils.resolveByClick()
                videoPlayer.startWindowFullscreen(mContext, true, true)
            }
            views.add(view)
        }
        // One page per picture after the optional video page: a video and three pictures give four
        // pages with the video at index 0, and no video and no pictures give an empty list.
        skuDetail.pictureUrls?.forEach { url ->
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
            view.findViewById<NormalGSYVideoPlayer>(R.id.videoPlayer).visibility = View.GONE
            val picture = view.findViewById<ImageView>(R.id.picture)
            picture.visibility = View.VISIBLE
            GlideLoader.Load(mContext, url, picture)
            views.add(view)
        }
        banner.setData(views)
    }

    private fun initMarketingPlayer(marketing: MarketingInfo) {
        // The player is made visible here, once a marketing video URL is known.
        marketingPlayer.visibility = View.VISIBLE
        marketingPlayer.titleTextView.visibility = View.GONE
        marketingPlayer.backButton.visibility = View.GONE
        // Its own OrientationUtils, separate from the banner video's, drives this player's
        // fullscreen turn.
        val orientationUtils = OrientationUtils(mActivity, marketingPlayer)
        orientationUtils.setEnable(false)
        GSYVideoOptionBuilder()
                .setThumbImageView(thumbImageView(marketing.marketingVideoImgUrls?.firstOrNull()))
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setReleaseWhenLossAudio(false)
                .setNeedLockFull(false)
                .setUrl(marketing.marketingVideoUrls?.firstOrNull())
                .setCacheWithPlay(false)
                .setVideoTitle(marketing.name)
                .setShowPauseCover(false)
                .setVideoAllCallBack(MarketingVideoCallBack(orientationUtils))
                .setLockClickListener(VideoLockListener(orientationUtils))
                .build(marketingPlayer)
        marketingPlayer.fullscreenButton.setOnClickListener {
            orientationUtils.resolveByClick()
            marketingPlayer.startWindowFullscreen(mContext, true, true)
        }
    }

    /**
     * The video's cover, or the default thumbnail when it has none.
     */
    private fun thumbImageView(url: String?): ImageView {
        // Built with this activity as context and set to crop and fill on a white background.
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundColor(resources.getColor(R.color.white))
        // TextUtils.isEmpty treats null and an empty string alike, so both give the default image.
        if (!TextUtils.isEmpty(url)) {
            GlideLoader.Load(mContext, url, imageView)
        } else {
            imageView.setImageResource(R.mipmap.bg_thumb)
        }
        return imageView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the share SDK first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // Collected and the possession status depend on who is signed in, so the item is read again.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            getSkuDetail()
            showDialog("提示", "登录成功，您现在可以收藏、分享或占有当前浏览的商品", "好的", null, DismissDialogListener, null, true)
        }
    }

    override fun onBackPressed() {
        // A back press while a video is fullscreen only leaves fullscreen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback while the screen is hidden; onResume continues it.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        // Players are released before the base onDestroy removes this screen from
        // App.activityList.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }
}
