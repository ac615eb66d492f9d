/*
 * Shows one product's detail page in one of three modes: a regular online product, an offline
 * product with a vid, or a free draw-lots entry. init reads the launch extras and asks the
 * presenter for data, and the presenter answers through the contract callbacks, which fill the
 * page and open size dialogs. Size lists are cached in fields between taps and cleared in onStop,
 * so a tap after the page returns to the front fetches them again. One disposable holds the
 * draw-lots countdown; each refresh disposes it before starting another, and a finished countdown
 * reloads the draw-lots detail, which starts the cycle again.
 */
package link.swell.android.product.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.jakewharton.rxbinding2.view.RxView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.socialize.UMShareAPI

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_product_detail.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.bargain.activity.PicDetailActivity
import link.swell.android.base.BaseActivity
import link.swell.android.bean.AddShopCarInfo
import link.swell.android.bean.CarProdInfo
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.bean.DrawLotsProdSpec
import link.swell.android.bean.MarketingInfo
import link.swell.android.bean.ProdDetail
import link.swell.android.bean.ProdSpec
import link.swell.android.bean.ShopCarInfo
import link.swell.android.bean.UserInfo
import link.swell.android.common.Constants
import link.swell.android.login.activity.MarsLoginActivity
import link.swell.android.module.glide.GlideLoader
import link.swell.android.product.adapter.LargePicAdapter
import link.swell.android.product.contract.ProductDetailContract
import link.swell.android.product.presenter.ProductDetailPresenter
import link.swell.android.utils.DateUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.utils.ShareHelper
import link.swell.android.webview.WebViewActivity
import link.swell.android.widget.DragImageButton
import link.swell.android.widget.NormalGSYVideoPlayer
import link.swell.android.widget.dialog.ChooseSizeDialog
import link.swell.android.widget.dialog.DrawLotsChooseSizeDialog

/**
 * Acts as the presenter's view and as the click listener for the back, cart, buy, draw-lots and
 * order buttons; the collect, share and link buttons use throttled RxView streams instead.
 */
class ProductDetailActivity : BaseActivity(), View.OnClickListener, ProductDetailContract.View {

    companion object {
        /**
         * Values of the "type" extra; for a skuId launch whose type is neither of these, init
         * requests nothing.
         */
        const val ONLINE = 1
        const val OFFLINE = 2
        /**
         * Both request codes are handled in onActivityResult.
         */
        const val REQUEST_CODE_LOGIN = 1001//从登录页返回
        const val REQUEST_CODE_PIC = 1002//从图片列表返回

        /**
         * 通过skuid打开商品详情页（线上）
         */
        fun startWithOnline(context: Context, skuId: Long, skcId: Long?) {
            // skcId may be null; init reads it with a default of 0, and 0 means no skc for the
            // share button and showSharePop.
            context.startActivity(Intent(context, ProductDetailActivity::class.java).putExtra("skuId", skuId).putExtra("skcId", skcId).putExtra("type", ONLINE))
        }

        /**
         * 通过skcid打开商品详情页（线上）
         */
        fun startWithOnline(context: Context, skcId: Long) {
            // A launch with only skcId makes init call getOnlineProdDetailWithSkc.
            context.startActivity(Intent(context, ProductDetailActivity::class.java).putExtra("skcId", skcId).putExtra("type", ONLINE))
        }

        /**
         * 通过skuid打开商品详情页（线下）
         */
        fun startWithOffline(context: Context, skuId: Long, vid: String?) {
            // The vid selects the offline share link in showSharePop and keeps the share button
            // visible.
            context.startActivity(Intent(context, ProductDetailActivity::class.java).putExtra("skuId", skuId).putExtra("vid", vid).putExtra("type", OFFLINE))
        }

        /**
         * 免费抽签-->详情
         */
        fun startWithDrawLotsId(context: Context?, drawLotsId: Int) {
            // With a null context nothing is started.
            context?.startActivity(Intent(context, ProductDetailActivity::class.java).putExtra("drawLotsId", drawLotsId))
        }

        /**
         * push-->抽签详情
         */
        fun startWithDrawLotsIdFromPush(context: Context, drawLotsId: Int) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("drawLotsId", drawLotsId)
            // NEW_TASK lets a context that is not an activity start this screen; CLEAR_TOP removes
            // activities above an existing instance in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_product_detail

    /**
     * Created in init; every request goes through it, and results come back through the contract
     * methods below.
     */
    lateinit var mPresenter: ProductDetailContract.Presenter
    /**
     * Latest product detail; null until the first response, so the collect, cart, buy and share
     * paths and the size dialogs do nothing before then. On draw-lots pages it holds the draw-lots
     * detail's prodInfo.
     */
    private var mProdDetail: ProdDetail? = null
    private lateinit var mPicAdapter: LargePicAdapter

    /**
     * 0 means no skc is known; read by the share button check and by showSharePop.
     */
    private var skcId: Long = 0
    private var vid: String? = null
    /**
     * Non-null only on draw-lots pages; refreshDrawLotsDetail and the draw-lots click paths do
     * nothing while it is null.
     */
    private var drawLotsId: Int? = null

    /**
     * Sizes for the regular product; an empty list means they must be fetched before the size
     * dialog opens.
     */
    private var mProdSpecList: MutableList<ProdSpec> = mutableListOf()
    /**
     * Set by the cart and buy taps before sizes are fetched, then read in the size dialog's
     * onChoose to decide between adding to the cart and buying at once.
     */
    var isClickShopCar = true
    /**
     * True while the header is mostly transparent (scroll offset at most 128); selects the gray
     * icon variants.
     */
    private var grayStatue: Boolean = true

    var mDrawLotsProdDetail: DrawLotsProdDetail? = null
    private var mDrawLotsProdSpecList: MutableList<DrawLotsProdSpec> = mutableListOf()
    /**
     * The current countdown or reload timer for the draw-lots state; disposed before a new one
     * starts and in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Banner pages, videos first and then pictures; videoPlayers holds the players in the same
     * order, so videoPlayers[0] is banner page 0 whenever any video exists.
     */
    private var views = mutableListOf<View>()
    private var videoPlayers = mutableListOf<StandardGSYVideoPlayer>()

    /**
     * The when checks drawLotsId first, so a launch carrying both ids is treated as draw-lots. A
     * draw-lots page requests nothing here: onStart calls refreshDrawLotsDetail straight after,
     * and again each time the page comes back to the front.
     */
    override fun init() {
        mPresenter = ProductDetailPresenter(this, this)
        initRecyclerView()
        when {
            intent.hasExtra("drawLotsId") -> {//抽签商品详情
                drawLotsId = intent.getIntExtra("drawLotsId", 0)
            }
            intent.hasExtra("skuId") -> {//根据skuid查商品详情
                val skuId = intent.getLongExtra("skuId", 0L)
                // Defaults to 0 when absent, which hides the share button unless a vid is present.
                skcId = intent.getLongExtra("skcId", 0)
                when (intent.getIntExtra("type", 0)) {
                    ONLINE -> {
                        showProgressDialog()
                        mPresenter.getOnlineProdDetailWithSku(skuId)
                    }
                    OFFLINE -> {
                        showProgressDialog()
                        mPresenter.getOfflineProdDetail(skuId)
                    }
                }
            }
            intent.hasExtra("skcId") -> {//根据skcid查商品详情
                skcId = intent.getLongExtra("skcId", 0)
                showProgressDialog()
                mPresenter.getOnlineProdDetailWithSkc(skcId)
            }
        }
        vid = intent.getStringExtra("vid")
        // Hides share when no link can be built; the three conditions match the three branches of
        // showSharePop.
        findViewById<ImageView>(R.id.iv_share).visibility = if (TextUtils.isEmpty(vid) && skcId == 0L && drawLotsId == null) View.GONE else View.VISIBLE

        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // views that share the drawable. The header starts fully transparent, and the scroll
        // listener fades it in.
        headLayout.background.mutate().alpha = 0
    }

    override fun onStart() {
        super.onStart()
        // Reloads the draw-lots state each time the page becomes visible, so changes made while it
        // was away are shown; does nothing for regular products.
        refreshDrawLotsDetail()
    }

    private fun initRecyclerView() {
        // Vertical scrolling is turned off so the list lays out all its rows inside the outer
        // NestedScrollView, and scroll gestures go to that view.
        marketingRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // The adapter starts empty; showMarketingInfo supplies the pictures.
        mPicAdapter = LargePicAdapter(mutableListOf())
        marketingRecyclerView.adapter = mPicAdapter
    }

    override fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout flags let content draw under the transparent status bar; on API 23 and up
            // the light-status-bar flag also makes the status icons dark.
            val option = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            else
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            val window = window
            window.decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        iv_back.setOnClickListener(this)
        // throttleFirst keeps only the first tap in each one-second window, so a double tap sends
        // one collect or cancel request. Signed-out users go to login, and the page is redrawn on
        // return in onActivityResult.
        RxView.clicks(iv_collect)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe({

                    if (App.isLogin()) {
                        mProdDetail?.let { prodDetail ->
                            when (prodDetail.collected) {
                                true -> mPresenter.cancelCollect(prodDetail.skcId)//取消收藏
                                false -> mPresenter.collect(prodDetail.skcId)//收藏
                            }
                        }
                    } else {
                        startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_CODE_LOGIN)
                    }
                })
        RxView.clicks(iv_share)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showSharePop() }
        RxView.clicks(buyNotes)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { WebViewActivity.start(mContext, "购买须知", Constants.BUY_NOTES_URL) }
        RxView.clicks(drawLotsRules)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { WebViewActivity.start(mContext, "中签规则", Constants.DRAW_LOTS_RULE_URL) }
        RxView.clicks(lookBingoUsers)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { drawLotsId?.let { BingoUserActivity.start(mContext, it, mDrawLotsProdDetail?.quotaCount) } }
        shopCar.setOnClickListener(this)
        addShopCar.setOnClickListener(this)
        buy.setOnClickListener(this)
        drawLots.setOnClickListener(this)
        submitDrawLotsOrder.setOnClickListener(this)

        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only the first player is paused, and only when a page other than page 0 is
                // selected; because videos come first, this covers a single leading video.
                if (position != 0 && videoPlayers.isNotEmpty()) videoPlayers[0].onVideoPause()
            }
        })

        scrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            run {
                // The header alpha follows half the scroll distance, capped at 255. Example:
                // scrollY 200 gives 100, with gray icons; scrollY 300 gives 150, with dark icons;
                // scrollY 510 and beyond gives full opacity.
                var offset = scrollY / 2
                offset = if (offset > 255) 255 else offset//大于255按255处理
                headLayout.background.mutate().alpha = offset
                grayStatue = offset <= 128
                iv_back.setImageResource(if (grayStatue) R.mipmap.icon_back_gray else R.mipmap.icon_back)
                iv_share.setImageResource(if (grayStatue) R.mipmap.icon_share_gray else R.mipmap.icon_share_black)
                // The collect icon depends on both the collected flag and the header state, so it
                // is redrawn here as well as in showDetail and updateCollectStatus.
                mProdDetail?.let { prodDetail ->
                    when (prodDetail.collected) {
                        true -> iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_liked_gray else R.mipmap.icon_liked)
                        false -> iv_collect.setImageResource(if (grayStatue) R.mipmap.icon_like_gray else R.mipmap.icon_like)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // A non-empty stored token and stored user info are both needed to count as signed in; if
        // either is missing, the cart, buy, draw-lots and order taps open the login page.
        val isLogin = PreferenceUtils.readStrConfig("token", mContext)
        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.shopCar -> {
                goActivity(ShopCarActivity::class.java)
            }
            R.id.addShopCar -> {
                if (TextUtils.isEmpty(isLogin) || userInfo == null) {
                    startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_CODE_LOGIN)
                    return
                }
                // Set before the spec request, so the dialog that setProdSpec opens later knows
                // which button started it.
                isClickShopCar = true
                // Users of type 1 get a dialog saying buying is not supported, and nothing further
                // happens.
                if (userInfo.userType == 1) {
                    showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, true)
                    return
                }
                // With no cached sizes, the presenter is asked and setProdSpec opens the dialog;
                // with cached sizes, the dialog opens at once.
                if (mProdSpecList.isEmpty()) {
                    mProdDetail?.let {
                        showProgressDialog()
                        mPresenter.getProdSpec(it.spuId, it.skcId)
                    }
                } else {
                    showChooseSizeDialog(mProdSpecList)
                }
            }
            R.id.buy -> {
                if (TextUtils.isEmpty(isLogin) || userInfo == null) {
                    startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_CODE_LOGIN)
                    return
                }
                isClickShopCar = false
                if (userInfo.userType == 1) {
                    showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, true)
                    return
                }
                if (mProdSpecList.isEmpty()) {
                    mProdDetail?.let {
                        showProgressDialog()
                        mPresenter.getProdSpec(it.spuId, it.skcId)
                    }
                } else {
                    showChooseSizeDialog(mProdSpecList)
                }
            }
            R.id.drawLots -> {//参与抽签
                if (TextUtils.isEmpty(isLogin) || userInfo == null) {
                    startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_CODE_LOGIN)
                    return
                }
                if (userInfo.userType == 1) {
                    showDialog(resources.getString(R.string.noSupportDrawLots), null, "确定", null, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, true)
                    return
                }
                // Same caching as for regular sizes, keyed by the draw-lots id;
                // setDrawLotsProdSpec fills the list and opens the dialog.
                if (mDrawLotsProdSpecList.isEmpty()) {
                    drawLotsId?.let {
                        showProgressDialog()
                        mPresenter.getDrawLotsProdSpec(it)
                    }
                } else {
                    showDrawLotsChooseSizeDialog(mDrawLotsProdSpecList)
                }
            }
            R.id.submitDrawLotsOrder -> {//提交订单
                if (TextUtils.isEmpty(isLogin) || userInfo == null) {
                    startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_CODE_LOGIN)
                    return
                }
                // Builds a one-item order for a winning entry. Size, sku and price come from the
                // draw-lots detail and the rest from its prodInfo; quantity is fixed at 1 and
                // cartId at 0. The order goes straight to the settle page.
                mDrawLotsProdDetail?.let {
                    val carProdInfo = CarProdInfo(
                            cartId = 0,
                            skuSize = it.size,
                            skuId = it.skuId,
                            prodNameEng = it.prodInfo.prodNameEng,
                            skcPictureUrl = it.prodInfo.pictureUrls?.firstOrNull(),
                            skuPrice = it.price,
                            skuPriceCurrencySymbol = it.prodInfo.currency,
                            skuNum = 1
                    )
                    val shopCarInfo = ShopCarInfo(
                            shopName = it.prodInfo.shopName,
                            shopType = it.prodInfo.shopType,
                            merchantId = it.prodInfo.merchantId,
                            distributionType = it.prodInfo.distributionType,
                            cartProductVOList = mutableListOf(carProdInfo)
                    )
                    SettleAccountActivity.start(mContext, SettleAccountActivity.Direct, shopCarInfo)
                }
            }
        }
    }

    /**
     * setProdDetail runs first and shows the regular buttons for the product status; showDrawLots
     * then hides them. Reversing the order would leave buy buttons on a draw-lots page.
     */
    override fun setDrawLotsProdDetail(drawLotsProdDetail: DrawLotsProdDetail) {
        this.mDrawLotsProdDetail = drawLotsProdDetail
        setProdDetail(drawLotsProdDetail.prodInfo)
        showDrawLots(drawLotsProdDetail)
    }

    fun showDrawLots(drawLotsProdDetail: DrawLotsProdDetail) {
        down.visibility = View.GONE
        addShopCar.visibility = View.GONE
        buy.visibility = View.GONE

        // Stops any timer from the previous refresh, so only one timer updates the views and
        // triggers reloads.
        if (disposable != null && disposable?.isDisposed == false) disposable?.dispose()
        // Status 0 hides the whole draw-lots area, and its when branch does nothing else.
        drawLotsLayout.visibility = if (drawLotsProdDetail.status != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // "限量" is two characters, so the colour span starts at index 2 and covers the digits of
        // quotaCount. For quotaCount 50 it colours indexes 2 and 3.
        val s = "限量" + drawLotsProdDetail.quotaCount + "双｜中签用户直接购买"
        val spannable = SpannableString(s)
        spannable.setSpan(ForegroundColorSpan(mContext.resources.getColor(R.color.color_CC8F58)),
                2, 2 + drawLotsProdDetail.quotaCount.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        drawLotsAmount.text = spannable
        drawLotsTime.text = drawLotsProdDetail.drawTime
        when (drawLotsProdDetail.status) {
            0 -> {// 抽签取消
            }
            1 -> { // 未开抽
                lookBingoUsers.visibility = View.INVISIBLE
                drawLotsCountDownDesc.visibility = View.VISIBLE
                drawLotsCountDown.visibility = View.VISIBLE
                drawLotsBingoDesc.visibility = View.GONE
                drawLotsDesc.visibility = View.GONE
                submitDrawLotsOrderLayout.visibility = View.GONE
                // Before the draw, a user who has already entered sees the applied layout instead
                // of the draw-lots button.
                if (drawLotsProdDetail.isJoin) {
                    appliedLayout.visibility = View.VISIBLE
                    drawLots.visibility = View.GONE
                } else {
                    appliedLayout.visibility = View.GONE
                    drawLots.visibility = View.VISIBLE
                }
                // The returned value is used as whole seconds until the draw. take(interval + 2)
                // lets ticks run from 0 through interval + 1 seconds, and completion then calls
                // refreshDrawLotsDetail. Example: interval 5 gives 7 ticks, at 0 to 6 seconds,
                // then the reload.
                val interval = DateUtil.secondDiff(drawLotsProdDetail.drawTimestamp)
                // If the draw time has already passed, the page reloads a second later instead of
                // counting down, as the countdown does, so a server still reporting this status is
                // not asked again at once and for ever.
                if (interval > 0) {
                    disposable = Observable.interval(0L, 1, TimeUnit.SECONDS)
                            .take(interval + 2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // 距开抽的剩余时间
                                val remain = DateUtil.secondDiff(drawLotsProdDetail.drawTimestamp).let { left -> if (left > 0) left else 0L }
                                // Each tick recomputes the remainder from the timestamp instead of
                                // counting ticks, clamped at 0; 3725 seconds shows as 01:02:05.
                                drawLotsCountDown.text = String.format("%02d:%02d:%02d", remain / 3600, remain % 3600 / 60, remain % 60)
                            }, { it.printStackTrace() }, { refreshDrawLotsDetail() })
                } else {
                    disposable = Observable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { refreshDrawLotsDetail() }
                }
            }
            // Drawn, with winners not yet published. A winner who has not ordered gets the order
            // button with a countdown to the order deadline; everyone else sees a text result.
            2 -> { // 待公布中签用户
                lookBingoUsers.visibility = View.VISIBLE
                drawLotsCountDownDesc.visibility = View.INVISIBLE
                drawLotsCountDown.visibility = View.GONE
                drawLots.visibility = View.GONE
                appliedLayout.visibility = View.GONE
                if (drawLotsProdDetail.isJoin) {
                    if (drawLotsProdDetail.isBingo) {
                        drawLotsBingoDesc.visibility = View.VISIBLE
                        drawLotsDesc.visibility = View.GONE
                        if (drawLotsProdDetail.isPlaceOrder) {
                            submitDrawLotsOrderLayout.visibility = View.GONE
                        } else {
                            submitDrawLotsOrderLayout.visibility = View.VISIBLE
                            submitDrawLotsOrder.text = "提交订单"
                            val interval = DateUtil.secondDiff(drawLotsProdDetail.endTimestamp)
                            // Once the order deadline has passed, the page refreshes a second
                            // later, as above, so the server status replaces this state.
                            if (interval > 0) {
                                // Same pattern as the draw countdown, timed against endTimestamp,
                                // so the completion reload runs about one second after the
                                // deadline.
                                disposable = Observable.interval(0L, 1, TimeUnit.SECONDS)
                                        .take(interval + 2)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            // 距下单截止的剩余时间
                                            val remain = DateUtil.secondDiff(drawLotsProdDetail.endTimestamp).let { left -> if (left > 0) left else 0L }
                                            // Keeps the button label and appends the time left;
                                            // 600 seconds remaining shows "提交订单 00:10:00".
                                            submitDrawLotsOrder.text = "提交订单 " + String.format("%02d:%02d:%02d", remain / 3600, remain % 3600 / 60, remain % 60)
                                        }, { it.printStackTrace() }, { refreshDrawLotsDetail() })
                            } else {
                                disposable = Observable.timer(1, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { refreshDrawLotsDetail() }
                            }
                        }
                    } else {
                        drawLotsBingoDesc.visibility = View.GONE
                        drawLotsDesc.visibility = View.VISIBLE
                        drawLotsDesc.text = "你未中签"
                    }
                } else {
                    drawLotsBingoDesc.visibility = View.GONE
                    drawLotsDesc.visibility = View.VISIBLE
                    drawLotsDesc.text = "你未参与本期抽签"
                }
            }
            // Winners published, and no timers start here. A winner who has not ordered sees the
            // overTime notice; one who has ordered does not.
            3 -> { // 已公布中签用户
                lookBingoUsers.visibility = View.VISIBLE
                drawLotsCountDownDesc.visibility = View.INVISIBLE
                drawLotsCountDown.visibility = View.GONE
                submitDrawLotsOrderLayout.visibility = View.GONE
                drawLots.visibility = View.GONE
                appliedLayout.visibility = View.GONE
                if (drawLotsProdDetail.isJoin) {
                    if (drawLotsProdDetail.isBingo) {
                        drawLotsBingoDesc.visibility = View.VISIBLE
                        drawLotsDesc.visibility = View.GONE
                        if (drawLotsProdDetail.isPlaceOrder) {
                            findViewById<TextView>(R.id.overTime).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.overTime).visibility = View.VISIBLE
                        }
                    } else {
                        drawLotsBingoDesc.visibility = View.GONE
                        drawLotsDesc.visibility = View.VISIBLE
                        drawLotsDesc.text = "你未中签"
                    }
                } else {
                    drawLotsBingoDesc.visibility = View.GONE
                    drawLotsDesc.visibility = View.VISIBLE
                    drawLotsDesc.text = "你未参与本期抽签"
                }
            }
        }
    }

    /**
     * Stores the detail that the collect, share, cart and buy paths and both size dialogs read,
     * then draws the page.
     */
    override fun setProdDetail(prodDetail: ProdDetail) {
        this.mProdDetail = prodDetail
        showDetail(prodDetail)
    }

    override fun setProdSpec(prodSpecList: List<ProdSpec>) {
        // Keeps the list so later taps open the dialog without a request, until onStop clears it.
        mProdSpecList = prodSpecList as MutableList<ProdSpec>
        showChooseSizeDialog(prodSpecList)
    }

    private fun showChooseSizeDialog(prodSpecList: List<ProdSpec>) {
        mProdDetail?.let { prodDetail ->
            var minPrice = if (TextUtils.isEmpty(prodDetail.minPrice)) "-" else prodDetail.minPrice
            var maxPrice = if (TextUtils.isEmpty(prodDetail.maxPrice)) "-" else prodDetail.maxPrice
            minPrice = if (TextUtils.equals(minPrice, maxPrice)) maxPrice else minPrice + "-" + maxPrice
            ChooseSizeDialog.Builder(mContext)
                    .setPrice(minPrice)
                    .setPriceSymbol(prodDetail.currency)
                    .setUrl(prodDetail.pictureUrls?.firstOrNull())
                    .setShopType(prodDetail.shopType)
                    .setSizeList(prodSpecList)
                    .setOnChooseListener(object : ChooseSizeDialog.OnChooseListener {
                        override fun onChoose(spec: ProdSpec?, amount: Int) {
                            // A null spec does nothing.
                            if (spec == null) return
                            // The flag was set by whichever button opened the dialog. The cart
                            // path posts an AddShopCarInfo and shows shopCarAdded's toast when
                            // told; the buy path builds a one-item order with the chosen amount
                            // and opens the settle page directly.
                            if (isClickShopCar) {//加入购物车
                                showProgressDialog()
                                mPresenter.addShopCar(AddShopCarInfo(prodDetail.merchantId, spec.skuId, amount, prodDetail.shopType))
                            } else {//立即购买
                                val carProdInfo = CarProdInfo(
                                        cartId = 0,
                                        skuSize = spec.size,
                                        skuId = spec.skuId,
                                        prodNameEng = prodDetail.prodNameEng,
                                        skcPictureUrl = prodDetail.pictureUrls?.firstOrNull(),
                                        skuPrice = spec.price,
                                        skuPriceCurrencySymbol = prodDetail.currency,
                                        skuNum = amount
                                )
                                val shopCarInfo = ShopCarInfo(
                                        shopName = prodDetail.shopName,
                                        shopType = prodDetail.shopType,
                                        merchantId = prodDetail.merchantId,
                                        distributionType = prodDetail.distributionType,
                                        cartProductVOList = mutableListOf(carProdInfo)
                                )
                                SettleAccountActivity.start(mContext, SettleAccountActivity.Direct, shopCarInfo)
                            }
                        }
                    })
                    .create()
                    .show()
        }
    }

    override fun setDrawLotsProdSpec(prodSpecList: List<DrawLotsProdSpec>) {
        mDrawLotsProdSpecList = prodSpecList as MutableList<DrawLotsProdSpec>
        showDrawLotsChooseSizeDialog(prodSpecList)
    }

    private fun showDrawLotsChooseSizeDialog(prodSpecList: List<DrawLotsProdSpec>) {
        // Product fields come from mProdDetail, which setDrawLotsProdDetail filled from prodInfo;
        // before that, nothing opens.
        mProdDetail?.let { prodDetail ->
            var minPrice = if (TextUtils.isEmpty(prodDetail.minPrice)) "-" else prodDetail.minPrice
            var maxPrice = if (TextUtils.isEmpty(prodDetail.maxPrice)) "-" else prodDetail.maxPrice
            minPrice = if (TextUtils.equals(minPrice, maxPrice)) maxPrice else minPrice + "-" + maxPrice
            DrawLotsChooseSizeDialog.Builder(mContext)
                    .setPrice(minPrice)
                    .setPriceSymbol(prodDetail.currency)
                    .setUrl(prodDetail.pictureUrls?.firstOrNull())
                    .setSizeList(prodSpecList)
                    .setOnChooseListener(object : DrawLotsChooseSizeDialog.OnChooseListener {
                        override fun onChoose(spec: DrawLotsProdSpec?) {
                            // Needs both a chosen size and a draw-lots id; after joining,
                            // joinedDrawLots reloads the page so the applied state appears.
                            if (spec != null && drawLotsId != null) {
                                showProgressDialog()
                                mPresenter.joinDrawLots(drawLotsId!!, spec.skuId)
                            }
                        }
                    })
                    .create()
                    .show()
        }
    }

    override fun joinedDrawLots() {
        ToastShort("已抽签")
        // Reloads so the page switches to the entered state.
        refreshDrawLotsDetail()
    }

    override fun shopCarAdded() {
        ToastShort("已加入购物车")
    }

    private fun showDetail(prodDetail: ProdDetail) {
        // Combines the collected flag with the header state, giving four icon variants.
        iv_collect.setImageResource(if (prodDetail.collected) (if (grayStatue) R.mipmap.icon_liked_gray else R.mipmap.icon_liked) else (if (grayStatue) R.mipmap.icon_like_gray else R.mipmap.icon_like))
        content.visibility = View.VISIBLE

        // The banner is hidden only when there is neither a first video URL nor a first picture
        // URL.
        if (prodDetail.videoUrls?.firstOrNull() == null && prodDetail.pictureUrls?.firstOrNull() == null) {
            banner.visibility = View.GONE
        } else {
            initBanner(prodDetail)
        }
        brandName.text = prodDetail.brandName
        prodName.text = prodDetail.prodNameEng
        var minPrice = if (TextUtils.isEmpty(prodDetail.minPrice)) "-" else prodDetail.minPrice
        var maxPrice = if (TextUtils.isEmpty(prodDetail.maxPrice)) "-" else prodDetail.maxPrice
        currencySymbol.text = prodDetail.currency
        price.text = if (TextUtils.equals(minPrice, maxPrice)) maxPrice else minPrice + "-" + maxPrice
        color.text = prodDetail.color
        skuCode.text = prodDetail.styleNumber
        material.text = prodDetail.texture
        area.text = prodDetail.originPlace
        shopName.text = prodDetail.shopName
        shopId.text = "确权ID：" + prodDetail.authId
        GlideLoader.Load(mContext, prodDetail.shopLogoUrl, shopImage)
        if (prodDetail.marketingInfo != null) {
            showMarketingInfo(prodDetail.marketingInfo)
        } else {
            marketingInfo.visibility = View.GONE
        }
        val isLogin = PreferenceUtils.readStrConfig("token", mContext)
        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        // Signed-in users of type 1 do not see the cart button; everyone else, signed-out users
        // included, does. onActivityResult re-runs showDetail after login, so this updates.
        if (!TextUtils.isEmpty(isLogin) && userInfo != null && userInfo.userType == 1) {
            findViewById<DragImageButton>(R.id.shopCar).visibility = View.GONE
        } else {
            findViewById<DragImageButton>(R.id.shopCar).visibility = View.VISIBLE
        }
        // Status 0 (off shelf) and 2 (sold out) replace the cart and buy buttons with the down
        // label, and 1 shows both buttons; any other value leaves them as they were.
        when (prodDetail.status) {
            0 -> {//已下架
                down.text = "商品已下架"
                down.visibility = View.VISIBLE
                addShopCar.visibility = View.GONE
                buy.visibility = View.GONE
            }
            1 -> {//上架中
                down.visibility = View.GONE
                addShopCar.visibility = View.VISIBLE
                buy.visibility = View.VISIBLE
            }
            2 -> {//已售罄
                down.text = "已售罄"
                down.visibility = View.VISIBLE
                addShopCar.visibility = View.GONE
                buy.visibility = View.GONE
            }
        }
    }

    private fun initBanner(prodDetail: ProdDetail) {
        // Returns when the banner already has pages, so repeated detail updates (each draw-lots
        // refresh, the redraw after login) do not add pages or players again.
        if (findViewById<BGABanner>(R.id.banner).itemCount > 0) return
        //视频
        prodDetail.videoUrls?.forEachIndexed { pos, url ->
            val videoView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
            val player: StandardGSYVideoPlayer = videoView.findViewById(R.id.videoPlayer)
            // The orientation helper starts disabled so the screen does not follow the device. The
            // lock listener below enables it while the player is unlocked and disables it while
            // locked, and leaving full screen calls backToProtVideo.
            val orientationUtils = OrientationUtils(mActivity, player)
            orientationUtils.isEnable = false
            player.titleTextView.visibility = View.GONE
            player.backButton.visibility = View.GONE

            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setBackgroundColor(resources.getColor(R.color.white))
            // Uses the thumbnail at the same index when one exists and is non-empty; otherwise a
            // bundled placeholder. The size check means the index exists.
            if (prodDetail.videoImgUrls != null && prodDetail.videoImgUrls.size >= pos + 1 && !TextUtils.isEmpty(prodDetail.videoImgUrls[pos])) {
                GlideLoader.Load(mContext, prodDetail.videoImgUrls[pos], imageView)
            } else {
                imageView.setImageResource(R.mipmap.bg_thumb)
            }
            val gsyVideoOption = GSYVideoOptionBuilder()
            gsyVideoOption.setThumbImageView(imageView)
                    .setIsTouchWiget(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setAutoFullWithSize(true)
                    .setShowFullAnimation(false)
                    .setReleaseWhenLossAudio(false)
                    .setNeedLockFull(false)
                    .setUrl(url)
                    .setCacheWithPlay(false)
                    .setVideoTitle(prodDetail.prodNameEng)
                    .setShowPauseCover(false)
                    .setVideoAllCallBack(object : GSYSampleCallBack() {
                        override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                            super.onQuitFullscreen(url, *objects)
                            orientationUtils.backToProtVideo()
                        }
                    })
                    .setLockClickListener(LockClickListener { _, lock -> orientationUtils.isEnable = !lock })
                    .build(player)
            //不响应全屏点击
            player.fullscreenButton.setOnClickListener(View.OnClickListener { })
            // Added in banner order, so the player index matches the banner page index for the
            // leading video pages.
            videoPlayers.add(player)
            views.add(videoView)
        }
        //图片
        prodDetail.pictureUrls?.forEach { url ->
            val pictureView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
            // Picture pages reuse the player layout, with the player hidden and the image shown.
            pictureView.findViewById<NormalGSYVideoPlayer>(R.id.videoPlayer).visibility = View.GONE
            val picture: ImageView = pictureView.findViewById(R.id.picture)
            picture.visibility = View.VISIBLE
            GlideLoader.Load(mContext, url, picture)
            picture.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the full-size viewer with all pictures, starting at index 0 whichever
                    // picture was tapped; onActivityResult moves the banner by the returned result
                    // code.
                    PicDetailActivity.startForResult(mActivity, arrayListOf<String>().apply { prodDetail.pictureUrls?.let { addAll(it) } }, 0, REQUEST_CODE_PIC)
                }
            })
            views.add(pictureView)
        }
        // setData receives the whole accumulated list, with videos before pictures.
        banner.setData(views)
    }


    private fun showMarketingInfo(marketingInfo: MarketingInfo) {
        //设置（标题+描述）布局
        marketingName.text = marketingInfo.name
        marketingContent.text = marketingInfo.content
        // A blank title or a blank description is hidden on its own.
        marketingName.visibility = if (TextUtils.isEmpty(marketingInfo.name)) View.GONE else View.VISIBLE
        marketingContent.visibility = if (TextUtils.isEmpty(marketingInfo.content)) View.GONE else View.VISIBLE

        // 设置图片列表
        mPicAdapter.setNewData(marketingInfo.marketingPictureUrls)

        // 设置视频
        if (marketingInfo.marketingVideoUrls?.firstOrNull() != null) {
            // The player is only shown and set up when a first video URL exists; otherwise its
            // visibility is left as the layout sets it.
            marketingPlayer.visibility = View.VISIBLE
            initMarketingPlayer(marketingInfo)
        }
    }

    private fun initMarketingPlayer(marketingInfo: MarketingInfo) {
        marketingPlayer.titleTextView.visibility = View.GONE
        marketingPlayer.backButton.visibility = View.GONE

        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundColor(resources.getColor(R.color.white))
        // Only the first marketing thumbnail and the first video URL are used.
        val thumbUrl = marketingInfo.marketingVideoImgUrls?.firstOrNull()
        if (thumbUrl != null) {
            GlideLoader.Load(mContext, thumbUrl, imageView)
        } else {
            imageView.setImageResource(R.mipmap.bg_thumb)
        }
        //外部辅助的旋转，帮助全屏
        val orientationUtils = OrientationUtils(mActivity, marketingPlayer)
        orientationUtils.isEnable = false
        //初始化不打开外部的旋转
        val gsyVideoOption = GSYVideoOptionBuilder()
        // Uses the same player settings as the banner videos in initBanner, titled with the
        // marketing name.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setReleaseWhenLossAudio(false)
                .setNeedLockFull(false)
                .setUrl(marketingInfo.marketingVideoUrls?.firstOrNull())
                .setCacheWithPlay(false)
                .setVideoTitle(marketingInfo.name)
                .setShowPauseCover(false)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        orientationUtils.backToProtVideo()
                    }
                })
                .setLockClickListener(LockClickListener { _, lock -> orientationUtils.isEnable = !lock })
                .build(marketingPlayer)

        //不响应全屏点击
        marketingPlayer.fullscreenButton.setOnClickListener(View.OnClickListener { })
    }

    /**
     * Flips the local flag instead of reloading the detail; the toast and icon follow the new
     * value, and the icon also honours the header state.
     */
    override fun updateCollectStatus() {
        mProdDetail?.let {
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
     * Shows the progress dialog and requests the draw-lots detail. Called on start, after joining,
     * and when a countdown or reload timer ends; setDrawLotsProdDetail receives the answer.
     */
    fun refreshDrawLotsDetail() {
        drawLotsId?.let {
            showProgressDialog()
            mPresenter.getDrawLotsProdDetail(it)
        }
    }

    //分享
    private fun showSharePop() {
        mProdDetail?.let { prodDetail ->
            val icon = prodDetail.pictureUrls?.firstOrNull()
            val shareHelper = ShareHelper()
            // The first available id wins: vid, then skcId, then drawLotsId. Each gives its own
            // link, and the draw-lots link uses its own title. Nothing is shared before the detail
            // arrives.
            if (!TextUtils.isEmpty(vid)) {
                shareHelper.showSharePop(mActivity,
                        Constants.SHARE_PROD_OFFLINE_URL + vid,
                        prodDetail.prodNameEng + "现货快闪热卖中",
                        "去探索去感受，共同发现、创造和定义新的潮流文化",
                        icon)
            } else if (skcId != 0L) {
                shareHelper.showSharePop(mActivity,
                        Constants.SHARE_PROD_ONLINE_URL + skcId,
                        prodDetail.prodNameEng + "现货快闪热卖中",
                        "去探索去感受，共同发现、创造和定义新的潮流文化",
                        icon)
            } else if (drawLotsId != null) {
                shareHelper.showSharePop(mActivity,
                        Constants.DRAW_LOTS_SHARE_URL + drawLotsId,
                        "免费抽签进行中",
                        "去探索去感受，共同发现、创造和定义新的潮流文化",
                        icon)
            }
        }
    }

    /******************************************** Life Cycle ********************************************/

    override fun onBackPressed() {
        // While the video library is showing a full-screen player, back leaves full screen and the
        // page stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and resumes playback in the shared video manager together with the activity.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onStop() {
        super.onStop()
        // Clearing makes the next cart, buy or draw-lots tap after the page returns fetch fresh
        // size lists.
        mProdSpecList.clear()
        mDrawLotsProdSpecList.clear()
    }

    override fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        // Disposing stops timers from updating views or starting reloads after the page is gone.
        if (disposable != null && disposable?.isDisposed == false) disposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the share library receives results of share flows started from
        // showSharePop.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Redraws from the stored detail so login-dependent parts, such as the cart
                    // button, match the new user; the detail itself is not fetched again.
                    mProdDetail?.let { showDetail(it) }
                }
            }
            REQUEST_CODE_PIC -> {
                // The result code is used as a page offset: with page 1 showing and a result of 2,
                // the banner moves to page 3.
                banner.currentItem = banner.currentItem + resultCode
            }
        }
    }
}
