/*
 * Shows one item's ownership page and drives the actions a user can take on it: the chain of
 * owners, the selected owner's details, a media banner, optional marketing and winning sections,
 * cover upload, sharing and ownership applications. init reads the launch extras and asks the
 * presenter for the ownership detail and the exclusive content. The presenter answers through the
 * NewAuthContract.View callbacks, and those re-render the screen. ownerAdapter.mPosition is the
 * shared selection that showSelectedInfo, showPossessionStatus and showExclusiveContent all read.
 * hasMarketingInfo and hasWinningInfo, set by the exclusive-content callback, let the detail and
 * content responses arrive in either order. A cover change flows from photo selection to Luban
 * compression, then presenter.updateCover, then updateCoverSuccess.
 */
package link.swell.android.auth.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.umeng.socialize.UMShareAPI

import java.io.File

import kotlinx.android.synthetic.main.activity_auth_new.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.auth.adapter.OwnerAdapter
import link.swell.android.auth.contract.NewAuthContract
import link.swell.android.auth.presenter.NewAuthPresenter
import link.swell.android.bargain.activity.PicDetailActivity
import link.swell.android.base.BaseActivity
import link.swell.android.bean.ApplyMsgInfo
import link.swell.android.bean.AuthDetail
import link.swell.android.bean.ExclusiveInfo
import link.swell.android.bean.FaceApplyMsgInfo
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.bean.MarketingInfo
import link.swell.android.bean.Owner
import link.swell.android.bean.UserInfo
import link.swell.android.common.Constants
import link.swell.android.login.activity.MarsLoginActivity
import link.swell.android.mine.activity.ModifyOnlyIDActivity
import link.swell.android.module.glide.GlideLoader
import link.swell.android.product.activity.ProductDetailActivity
import link.swell.android.product.adapter.LargePicAdapter
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PhotoSelectUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.utils.ShareHelper
import link.swell.android.widget.NormalGSYVideoPlayer
import link.swell.android.widget.dialog.AuthDialog
import link.swell.android.widget.popwindow.SelectSinglePicPop

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Serves as the View side of NewAuthContract and as the click listener for the title bar and
 * action buttons.
 */
class NewAuthActivity: BaseActivity(), NewAuthContract.View, View.OnClickListener {

    companion object {
        /**
         * Passes a detail that is already loaded, so init shows it at once and fetches only the
         * exclusive content for vid.
         */
        fun start(context: Context, vid: String, authDetail: AuthDetail) {
            val intent = Intent(context, NewAuthActivity::class.java)
            intent.putExtra("vid", vid).putExtra("detail", authDetail)
            context.startActivity(intent)
        }

        /**
         * A null context makes this a no-op because of the safe call.
         */
        fun startWithVid(context: Context?, vid: String) {
            context?.startActivity(Intent(context, NewAuthActivity::class.java).putExtra("vid", vid))
        }

        /**
         * CLEAR_TOP reuses an existing instance by closing activities above it, and NEW_TASK
         * allows starting from a non-activity context such as a push receiver.
         */
        fun startWithVidFromPush(context: Context, vid: String) {
            context.startActivity(Intent(context, NewAuthActivity::class.java).putExtra("vid", vid).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        /**
         * Only the message id is passed; mVID stays unset until the presenter resolves it and
         * calls showApplyInfoAndNext.
         */
        fun startWithMsgId(context: Context, msgId: Long) {
            context.startActivity(Intent(context, NewAuthActivity::class.java).putExtra("msgId", msgId))
        }

        /**
         * REQUEST_APPLY_AUTH serves both the apply screens and the login launched from the auth
         * button, so either result triggers a detail refetch.
         */
        const val REQUEST_APPLY_AUTH = 1001
        const val REQUEST_LOGIN = 1002
    }

    lateinit var mPresenter: NewAuthContract.Presenter
    /**
     * lateinit: on the msgId path it is read only after showApplyInfoAndNext assigns it; an
     * earlier read throws.
     */
    lateinit var mVID: String
    /**
     * Stays 0 unless the screen was opened with a message id; it is sent along with agree or
     * reject.
     */
    var mMsgId: Long = 0
    /**
     * Must be set, from the intent or by showAuthDetail, before any click handler or render method
     * reads it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var detail: AuthDetail
    /**
     * Set by showExclusiveContent and read by showSelectedInfo, so selecting an owner later still
     * knows whether the sections exist.
     */
    private var hasMarketingInfo: Boolean = false
    private var hasWinningInfo: Boolean = false


    /**
     * One-shot flags: each picture adapter gets a single full refresh from its notifyData
     * callback, and they are never reset.
     */
    private var isFirstRefreshWinning: Boolean = true
    private var isFirstRefreshMarketing: Boolean = true

    private lateinit var ownerAdapter: OwnerAdapter
    private lateinit var photoSelectUtil: PhotoSelectUtil
    private lateinit var winningPicAdapter: LargePicAdapter
    private lateinit var marketingPicAdapter: LargePicAdapter


    private var outputFile: File? = null
    /**
     * Built on first use and reused afterwards, so the nick and product name shown are those
     * passed the first time.
     */
    private var authDialog: AuthDialog? = null

    private var winningPictureUrls: ArrayList<String>? = null
    private var marketingPictureUrls: ArrayList<String>? = null


    /**
     * First banner picture, used as the share thumbnail; null when there are no pictures.
     */
    private var topPic: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_new
    }

    /**
     * The adapters must exist before the presenter is created, since its callbacks fill them.
     */
    override fun init() {
        titleBar.setTitleTextColor(R.color.white)
        titleBar.setBackImage(R.mipmap.ic_back_light)

        initRecyclerView()
        mPresenter = NewAuthPresenter(this, this)
        // A vid always triggers the exclusive-content fetch, whichever branch below supplies the
        // detail.
        if (intent.hasExtra("vid")) {
            mVID = intent.getStringExtra("vid")
            mPresenter.getExclusiveContent(mVID)
        }

        // Priority: a passed detail is shown directly, otherwise the detail is fetched by vid,
        // otherwise the vid is resolved from the message id.
        if (intent.hasExtra("detail")) {
            detail = intent.getSerializableExtra("detail") as AuthDetail

            showAuthDetail(detail)
        } else if (intent.hasExtra("vid")) {
            showProgressDialog()
            mPresenter.getAuthDetail(mVID)
        } else if (intent.hasExtra("msgId")) {
            mMsgId = intent.getLongExtra("msgId", 0)
            showProgressDialog()
            mPresenter.getVidByMsgId(mMsgId)
        }

        // Each picked or captured photo is handed to lubanCompress, which uploads it as the new
        // cover.
        photoSelectUtil = PhotoSelectUtil(this, object : PhotoSelectUtil.PhotoSelectListener {
            override fun onFinish(file: File, uri: Uri) {
               LogUtil.d("Moss", "outputFile==${file.absolutePath}")
                lubanCompress(file)
            }

        }, true)
    }

    /**
     * The owner strip scrolls horizontally. The two picture lists never scroll themselves, and
     * nested scrolling is off so vertical drags go to the containing view.
     */
    private fun initRecyclerView() {
        ownerRecyclerView.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
        ownerAdapter = OwnerAdapter(mutableListOf())
        ownerRecyclerView.adapter = ownerAdapter

        winningRecyclerView.isNestedScrollingEnabled = false
        winningRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        winningPicAdapter = LargePicAdapter(mutableListOf())
        winningRecyclerView.adapter = winningPicAdapter

        marketingRecyclerView.isNestedScrollingEnabled = false
        marketingRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        marketingPicAdapter = LargePicAdapter(mutableListOf())
        marketingRecyclerView.adapter = marketingPicAdapter
    }

    override fun initStatusBar() {
        // On API 21 and later the layout extends under a transparent status bar; from API 23
        // LIGHT_STATUS_BAR also asks for dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val option = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE else View.SYSTEM_UI_FLAG_LAYOUT_STABLE) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.run {
                decorView.systemUiVisibility = option
                statusBarColor = resources.getColor(R.color.transparent)
            }
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(this)

        auth.setOnClickListener(this)
        buy.setOnClickListener(this)
        updateCover.setOnClickListener(this)
        authProof.setOnClickListener(this)
        // Tapping an owner moves the selection, redraws the highlight and re-renders the info
        // block for that owner from detail.
        ownerAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.content) {
                ownerAdapter.mPosition = position
                ownerAdapter.notifyDataSetChanged()
                showSelectedInfo(detail)
            }
        }

        // LargePicAdapter may call notifyData several times; only the first call triggers
        // notifyDataSetChanged.
        winningPicAdapter.setNotifyDataListener(object : LargePicAdapter.NotifyDataListener {
            override fun notifyData() {
                if (isFirstRefreshWinning) {
                    isFirstRefreshWinning = false
                    winningPicAdapter.notifyDataSetChanged()
                }
            }
        })

        marketingPicAdapter.setNotifyDataListener(object : LargePicAdapter.NotifyDataListener {
            override fun notifyData() {
                if (isFirstRefreshMarketing) {
                    isFirstRefreshMarketing = false
                    marketingPicAdapter.notifyDataSetChanged()
                }
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> {
                onBackPressed()
            }
            R.id.title_share -> {
                showSharePop()
            }
            R.id.updateCover -> {
                val title = resources.getString(R.string.uploadCover)
                SelectSinglePicPop.showSelectPop(mActivity, title, photoSelectUtil)
            }
            // Not logged in sends the user to login. Logged in, authType 0 and 1 open the apply
            // screen and authType 2 applies directly. Any other authType does nothing.
            R.id.auth -> {
                if (App.isLogin()) {
                    when (detail.authType) {
                        0 -> {
                            // With a pending possession (status 1), or for type 0 with other
                            // proof, the in-progress screen opens instead of a fresh application.
                            if (detail.possessionStatus == 1 || detail.hasOtherProofAuth) {
                                ApplyAuthActivity.startForResult(mActivity,
                                        mVID,
                                        ApplyAuthActivity.ApplyType.AUTHING_B,
                                        detail.prodNameEng,
                                        REQUEST_APPLY_AUTH)
                            } else {
                                ApplyAuthActivity.startForResult(mActivity,
                                        mVID,
                                        ApplyAuthActivity.ApplyType.APPLY_B,
                                        detail.prodNameEng,
                                        REQUEST_APPLY_AUTH)
                            }
                        }
                        1 -> {
                            if (detail.possessionStatus == 1) {
                                ApplyAuthActivity.startForResult(mActivity,
                                        mVID,
                                        ApplyAuthActivity.ApplyType.AUTHING_C,
                                        detail.prodNameEng,
                                        REQUEST_APPLY_AUTH)
                            } else {
                                ApplyAuthActivity.startForResult(mActivity,
                                        mVID,
                                        ApplyAuthActivity.ApplyType.APPLY_C,
                                        detail.prodNameEng,
                                        REQUEST_APPLY_AUTH)
                            }
                        }
                        2 -> {
                            // Type 2 needs a saved authId. Without one the user is prompted and
                            // sent to set it. With status 1 a toast says the certificate is still
                            // being generated; otherwise applyAuth runs and ends in authApplied.
                            val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
                            if (!TextUtils.isEmpty(userInfo?.authId)) {
                                if (detail.possessionStatus == 1) {
                                    ToastShort("正在为你生成所有权证书，请稍后")
                                } else {
                                    showProgressDialog()
                                    mPresenter.applyAuth(mVID)
                                }
                            } else {
                                showDialog(resources.getString(R.string.prompt),
                                        resources.getString(R.string.setAuthIdFirst),
                                        resources.getString(R.string.ok),
                                        null,
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                            goActivity(ModifyOnlyIDActivity::class.java)
                                        },
                                        null,
                                        true)
                            }
                        }
                    }
                } else {
                    // The result arrives under REQUEST_APPLY_AUTH, so a successful login refetches
                    // the detail.
                    startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_APPLY_AUTH)
                }
            }
            R.id.buy -> {
                // Opens the product page for the detail's sku in offline mode, together with this
                // vid.
                ProductDetailActivity.startWithOffline(mContext, detail.skuId, mVID)
            }
            R.id.authProof -> {
                AuthProofActivity.start(mContext, mVID, detail)
            }
        }
    }


    /**
     * Stores the detail first, because showSelectedInfo and showPossessionStatus read the field as
     * well as the parameter.
     */
    override fun showAuthDetail(authDetail: AuthDetail) {
        detail = authDetail
        val rootOwner = authDetail.authenticityInfo.currentOwner
        GlideLoader.Load(mContext, rootOwner.portraitUrl, bg_avater)

        // Falls back to the nickname when the owner has no authId. The same rule is used in
        // showSelectedInfo and showSharePop.
        val ownerName = if (TextUtils.isEmpty(rootOwner.authId)) rootOwner.nick else rootOwner.authId
        titleBar.setTitleText("这是 $ownerName 的物品")

        // The history is shown as a reversed view and the last slot is selected. showSelectedInfo
        // treats that slot as the current owner: for histories of 3, mPosition becomes 2.
        ownerAdapter.mPosition = authDetail.ownerUserHistories.size - 1
        ownerAdapter.setNewData(authDetail.ownerUserHistories.asReversed())
        // Delayed 100 ms so the scroll runs after the new data has been laid out.
        ownerRecyclerView.postDelayed(Runnable {
            ownerRecyclerView.scrollToPosition(ownerAdapter.data.size - 1)
        }, 100)

        brandName.text = authDetail.brandName
        prodName.text = authDetail.prodNameEng

        showSelectedInfo(authDetail)

        // applyPossession opens the pending request at once if logged in; otherwise the login
        // result under REQUEST_LOGIN calls showAuth.
        if (authDetail.applyPossession) {
            if (App.isLogin()) {
                showAuth()
            } else {
                startActivityForResult(Intent(mContext, MarsLoginActivity::class.java), REQUEST_LOGIN)
            }
        }
    }

    /**
     * The last slot always renders authenticityInfo.currentOwner rather than the list item, so
     * current-owner fields such as an updated cover appear there.
     */
    private fun showSelectedInfo(authDetail: AuthDetail) {
        val position = ownerAdapter.mPosition
        val selectedOwner = if (position == ownerAdapter.data.size - 1) {
            authDetail.authenticityInfo.currentOwner
        } else {
            ownerAdapter.data[position]
        }
        GlideLoader.Load(mContext, selectedOwner.portraitUrl, avater, R.mipmap.avater_small)

        authId.text = if (TextUtils.isEmpty(selectedOwner.authId)) selectedOwner.nick else selectedOwner.authId

        authTime.text = "确权于 ${selectedOwner.possessionTime}"
        // The last slot has no transfer time and offers the proof button. Any other slot shows
        // when ownership passed on, taken from the next item, which exists because position is
        // below size - 1.
        if (position == ownerAdapter.data.size - 1) {
            nextTime.text = ""
            nextTime.visibility = View.GONE
            authProof.visibility = View.VISIBLE
        } else {
            nextTime.text = "转让于 ${ownerAdapter.data[position + 1].possessionTime}"
            nextTime.visibility = View.VISIBLE
            authProof.visibility = View.GONE
        }

        GlideLoader.Load(mContext, selectedOwner.authenticPicture, cover)

        // Marketing shows only for the first slot. Winning shows only for a last slot that is not
        // also the first, and only when the logged-in user owns it. For 3 owners, slot 0 can show
        // marketing, slot 2 winning, and slot 1 neither.
        if (position == 0 && hasMarketingInfo) {
            marketingInfo.visibility = View.VISIBLE
        } else {
            marketingInfo.visibility = View.GONE
        }
        if (position != 0 && position == ownerAdapter.data.size - 1 && hasWinningInfo) {
            if (userIsOwner(selectedOwner)) {
                winningInfo.visibility = View.VISIBLE
            } else {
                winningInfo.visibility = View.GONE
            }
        } else {
            winningInfo.visibility = View.GONE
        }

        showPossessionStatus(authDetail)
    }

    /**
     * The cover upload appears only for a confirmed possession (status 2) on the current-owner
     * slot with objType 0. The banner becomes INVISIBLE rather than GONE then, so it keeps its
     * space.
     */
    private fun showPossessionStatus(authDetail: AuthDetail) {
        val position = ownerAdapter.mPosition
        updateCover.visibility = if (detail.possessionStatus == 2 && position == ownerAdapter.data.size - 1 && detail.authenticityInfo.currentOwner.objType == 0) View.VISIBLE else View.GONE
        banner.visibility = if (updateCover.visibility == View.GONE) View.VISIBLE else View.INVISIBLE

        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        // Users with userType 1 see neither buy nor auth.
        if (userInfo != null && userInfo.userType == 1) {
            buy.visibility = View.GONE
            auth.visibility = View.GONE
        } else {
            if (position == 0) {
                buy.visibility = View.VISIBLE
            } else {
                buy.visibility = View.GONE
            }
            buy.visibility = View.GONE
            // Status 0 and 1 show the auth button only on the current-owner slot, each with its
            // own label, and status 2 hides it. Any other status leaves the button as it was.
            when (authDetail.possessionStatus) {
                0 -> {
                    auth.visibility = if (position == ownerAdapter.data.size - 1) View.VISIBLE else View.GONE
                    auth.text = "确权申请"
                }
                1 -> {
                    auth.visibility = if (position == ownerAdapter.data.size - 1) View.VISIBLE else View.GONE
                    auth.text = "确权ing…"
                }
                2 -> {
                    auth.visibility = View.GONE
                }
            }
        }
    }


    /**
     * The banner is built only once (see initBanner). The flags are stored so owner selections
     * made later apply the same visibility rules.
     */
    override fun showExclusiveContent(exclusiveInfo: ExclusiveInfo) {
        initBanner(exclusiveInfo)

        topPic = exclusiveInfo.pictureUrls?.firstOrNull()

        hasMarketingInfo = exclusiveInfo.marketingInfo != null
        hasWinningInfo = exclusiveInfo.winningInfo != null

        val position = ownerAdapter.mPosition

        if (exclusiveInfo.winningInfo != null) {
            val winning = exclusiveInfo.winningInfo
            initWinningInfo(winning)

            winningPictureUrls = winning.marketingPictureUrls
        }
        if (exclusiveInfo.marketingInfo != null) {
            val marketing = exclusiveInfo.marketingInfo
            initMarketingInfo(marketing)

            marketingPictureUrls = marketing.marketingPictureUrls
        }
        // Repeats the visibility rules of showSelectedInfo, so whichever response lands second
        // decides. The winning check compares the list item at the selection, and the && chain
        // reads it only after the position checks pass.
        if (position == 0 && exclusiveInfo.marketingInfo != null) {
            marketingInfo.visibility = View.VISIBLE
        } else {
            marketingInfo.visibility = View.GONE
        }
        if (position != 0 && position == ownerAdapter.data.size - 1 && hasWinningInfo && userIsOwner(ownerAdapter.data[position])) {
            winningInfo.visibility = View.VISIBLE
        } else {
            winningInfo.visibility = View.GONE
        }
    }

    /**
     * Does nothing when there is no applicant. Applicant type 0 opens the scan-review screen
     * pre-filled with the application. Any other type asks for agreement face to face.
     */
    private fun showAuth() {
        val applicantInfo = detail.applicant
        if (applicantInfo != null) {
            if (applicantInfo.authType == 0) {
                val info = ApplyMsgInfo(mVID,
                        detail.prodNameEng,
                        applicantInfo.authId,
                        applicantInfo.applyTime,
                        applicantInfo.proofUrl,
                        applicantInfo.buyChannel)
                ApplyAuthActivity.startForResult(mActivity, mVID, ApplyAuthActivity.ApplyType.AUTH_B_SCAN, info, REQUEST_APPLY_AUTH)
            } else {
                showFaceAuthDialog(applicantInfo.authId, detail.prodNameEng)
            }
        }
    }

    /**
     * Agree and refuse both need the user's own authId. Without it the user is sent to set it, and
     * the presenter answers with agreed or rejected.
     */
    private fun showFaceAuthDialog(authId: String, nameEng: String) {
        if (authDialog == null) {
            authDialog = AuthDialog.Builder(mContext)
                    .setNick(authId)
                    .setNameEng(nameEng)
                    .setAuthMode(AuthDialog.AuthMode.APPLY)
                    .setOnHandleListener(object : AuthDialog.OnHandleListener {
                        override fun onConfirm() {
                            LogUtil.d("Moss", "onConfirm")
                        }

                        override fun onAgree() {
                            val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
                            if (!TextUtils.isEmpty(userInfo?.authId)) {
                                showProgressDialog()
                                mPresenter.agreeFaceToFaceAuth(mVID, mMsgId)
                            } else {
                                showDialog(resources.getString(R.string.prompt),
                                        resources.getString(R.string.setAuthIdFirst),
                                        resources.getString(R.string.determine),
                                        null,
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                            goActivity(ModifyOnlyIDActivity::class.java)
                                        },
                                        null,
                                        true)
                            }
                        }

                        override fun onRefuse() {
                            val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
                            if (!TextUtils.isEmpty(userInfo?.authId)) {
                                showProgressDialog()
                                mPresenter.rejectFaceToFaceAuth(mVID, mMsgId)
                            } else {
                                showDialog(resources.getString(R.string.prompt),
                                        resources.getString(R.string.setAuthIdFirst),
                                        resources.getString(R.string.determine),
                                        null,
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                            goActivity(ModifyOnlyIDActivity::class.java)
                                        },
                                        null,
                                        true)
                            }
                        }
                    }).create()
        }
        authDialog?.show()
    }

    /**
     * Files at or below the ignoreBy threshold are passed through unchanged. The progress dialog
     * starts only after compression succeeds, so a failure leaves the screen as it was.
     */
    private fun lubanCompress(files: File) {
        Luban.with(mContext).load(files)
                .ignoreBy(1000)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File) {
                        outputFile = file
                        showProgressDialog()
                        // The upload is keyed by the current owner's history id, read with safe
                        // calls.
                        mPresenter.updateCover(file, detail.authenticityInfo?.currentOwner?.authenticSkuHistoryId)

                    }

                    override fun onError(e: Throwable) {

                    }
                }).launch()


    }

    /**
     * Updates the in-memory detail as well, so re-rendering the current-owner slot keeps the new
     * picture.
     */
    override fun updateCoverSuccess(url: String) {
        detail.authenticityInfo.currentOwner.authenticPicture = url
        GlideLoader.Load(mContext, url, cover)
    }

    /**
     * Marks the possession as pending locally, so a second tap on auth reaches the status 1 branch
     * without a refetch.
     */
    override fun authApplied(data: IfAutoAuthentic) {
        detail.possessionStatus = 1
        auth.text = "确权中"

        ToastShort("你有该商品的购买订单，将为你免审核确权")
    }

    /**
     * Reached on the msgId path once the presenter has resolved the vid: both fetches restart for
     * it and the agree/refuse dialog opens with the applicant from the message.
     */
    override fun showApplyInfoAndNext(info: FaceApplyMsgInfo) {
        mVID = info.vid
        showProgressDialog()
        mPresenter.getAuthDetail(mVID)
        mPresenter.getExclusiveContent(mVID)
        showFaceAuthDialog(info.applyAuthId, info.prodNameEng)
    }

    /**
     * Refetches both the detail and the exclusive content after a transfer; the banner does not
     * duplicate because initBanner returns early once populated.
     */
    override fun agreed() {
        ToastShort("所有权转让成功")
        showProgressDialog()
        mPresenter.getAuthDetail(mVID)
        mPresenter.getExclusiveContent(mVID)
    }

    override fun rejected() {
        ToastShort(getString(R.string.youRefuseAuth))
    }

    /**
     * Pages collected for the banner; filled only by the first initBanner call.
     */
    private val views: MutableList<View> = mutableListOf()

    /**
     * A video page comes first when the first video URL is set, followed by one page per picture.
     * Each picture opens the full-screen viewer at its own index i.
     */
    private fun initBanner(exclusiveInfo: ExclusiveInfo) {
        if (banner.itemCount > 0) {
            return
        }
        if (exclusiveInfo.videoUrls?.firstOrNull() != null) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
            val videoPlayer = view.findViewById<NormalGSYVideoPlayer>(R.id.videoPlayer)
            // The video fields are wrapped in a MarketingInfo, titled with the product name and
            // with empty content, so initVideoPlayer can be reused.
            initVideoPlayer(videoPlayer, MarketingInfo(exclusiveInfo.prodNameEng, "", null, exclusiveInfo.videoImgUrls, exclusiveInfo.videoUrls))

            views.add(view)
        }
        if (exclusiveInfo.pictureUrls?.firstOrNull() != null) {
            for (i in exclusiveInfo.pictureUrls.indices) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_detail_player_pic, null)
                val picPlayer = view.findViewById<ImageView>(R.id.picture)
                picPlayer.visibility = View.VISIBLE
                GlideLoader.Load(mContext, exclusiveInfo.pictureUrls[i], picPlayer)
                picPlayer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        PicDetailActivity.start(mActivity, exclusiveInfo.pictureUrls, i)
                    }
                })
                views.add(view)
            }
        }
        banner.setData(views)
    }

    /**
     * Empty name or content hides its view. The player is set up only when the first video URL is
     * non-null; otherwise it keeps its layout visibility.
     */
    private fun initMarketingInfo(marketingInfo: MarketingInfo) {
        marketingType.visibility = if (TextUtils.isEmpty(marketingInfo.name)) View.GONE else View.VISIBLE
        marketingType.text = marketingInfo.name
        marketingContent.visibility = if (TextUtils.isEmpty(marketingInfo.content)) View.GONE else View.VISIBLE
        marketingContent.text = marketingInfo.content

        marketingPicAdapter.setNewData(marketingInfo.marketingPictureUrls)

        if (marketingInfo.marketingVideoUrls?.firstOrNull() != null) {
            initVideoPlayer(marketingPlayer, marketingInfo)
        }
    }

    private fun initWinningInfo(winningInfo: MarketingInfo) {
        winningType.visibility = if (TextUtils.isEmpty(winningInfo.name)) View.GONE else View.VISIBLE
        winningType.text = winningInfo.name
        winningContent.visibility = if (TextUtils.isEmpty(winningInfo.content)) View.GONE else View.VISIBLE
        winningContent.text = winningInfo.content

        winningPicAdapter.setNewData(winningInfo.marketingPictureUrls)

        if (winningInfo.marketingVideoUrls?.firstOrNull() != null) {
            initVideoPlayer(winningPlayer, winningInfo)
        }
    }

    /**
     * Uses the first cover image as the thumbnail, or a bundled placeholder if none.
     * OrientationUtils starts disabled, so the phone's rotation does not turn the video. Only the
     * first video URL is played.
     */
    private fun initVideoPlayer(videoPlayer: NormalGSYVideoPlayer, marketingInfo: MarketingInfo) {
        videoPlayer.visibility = View.VISIBLE
        videoPlayer.titleTextView.visibility = View.GONE
        videoPlayer.backButton.visibility = View.GONE

        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundColor(resources.getColor(R.color.white))
        if (marketingInfo.marketingVideoImgUrls?.firstOrNull() != null) {
            GlideLoader.Load(mContext, marketingInfo.marketingVideoImgUrls?.firstOrNull(), imageView)
        } else {
            imageView.setImageResource(R.mipmap.bg_thumb)
        }
        val orientationUtils = OrientationUtils(mActivity, videoPlayer)
        orientationUtils.setEnable(false)
        GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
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
                    // Leaving fullscreen restores portrait through OrientationUtils.
                    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                        super.onQuitFullscreen(url, *objects)
                        orientationUtils.backToProtVideo()
                    }
                })
                .setLockClickListener(object : LockClickListener {
                    // Locking the player disables orientation handling, and unlocking re-enables
                    // it.
                    override fun onClick(view: View?, lock: Boolean) {
                        orientationUtils.setEnable(!lock)
                    }
                })
                .build(videoPlayer)
        videoPlayer.fullscreenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }

    /**
     * The share SDK and photo picker get every result first, so their own request codes are
     * handled before this screen's codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        photoSelectUtil.attachToActivityForResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_APPLY_AUTH -> {
                if (resultCode == Activity.RESULT_OK) {
                    showProgressDialog()
                    mPresenter.getAuthDetail(mVID)
                }
            }
            // After a successful login the selected slot is re-rendered for the now known user,
            // and any pending application is opened.
            REQUEST_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    showProgressDialog()
                    showSelectedInfo(detail)
                    showAuth()
                    hideProgressDialog()
                }
            }
        }
    }

    /**
     * Without saved user info this is false. Otherwise it compares authIds with TextUtils.equals,
     * which also treats two nulls as equal.
     */
    private fun userIsOwner(owner: Owner): Boolean {
        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        return userInfo != null && TextUtils.equals(userInfo.authId, owner.authId)
    }

    private fun showSharePop() {
        val rootOwner = detail.authenticityInfo.currentOwner
        val ownerName = if (TextUtils.isEmpty(rootOwner.authId)) rootOwner.nick else rootOwner.authId
        // The share link is AUTH_SHARE_URL followed by the vid, and the thumbnail is topPic, which
        // can be null.
        ShareHelper().showSharePop(mActivity, Constants.AUTH_SHARE_URL + mVID, "这是${ownerName}的物品", "去探索去感受，共同发现、创造和定义新的潮流文化", topPic)
    }

    override fun onBackPressed() {
        // Back first leaves a fullscreen video window; only when none is open does the activity
        // finish.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // The video manager is global, so it is paused and resumed with this activity's lifecycle.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false);
    }

    override fun onDestroy() {
        // Releases every player before the activity is torn down.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }


}
