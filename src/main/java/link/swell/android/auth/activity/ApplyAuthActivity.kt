/*
 * Runs the ownership-claim screen, which either submits a claim or reviews one, depending on the
 * ApplyType passed in the launching Intent. init reads the extras and creates the presenter, and
 * initType then sets up the step indicator and one panel for that type and, for most types, asks
 * the presenter for data. The presenter reports back through the ApplyAuthContract.View callbacks,
 * which fill the panels, switch applyType and rerun initType, or finish with RESULT_OK. The
 * certificate photo flows from PhotoSelectUtil through Luban compression into outputFile, and the
 * single disposable field holds whichever one-second countdown is currently running.
 */
package link.swell.android.auth.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import link.swell.android.R
import link.swell.android.auth.contract.ApplyAuthContract
import link.swell.android.auth.presenter.ApplyAuthPresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.ApplyInfo
import link.swell.android.bean.ApplyMsgInfo
import link.swell.android.bean.ConfirmingInfo
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.bean.UserInfo
import link.swell.android.mine.activity.ModifyOnlyIDActivity
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PhotoSelectUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.popwindow.SelectSinglePicPop

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Implements ApplyAuthContract.View so the presenter created in init can push results back into
 * the views set up by initType.
 */
class ApplyAuthActivity : BaseActivity(), View.OnClickListener, ApplyAuthContract.View {

    /**
     * Created in init before initType runs, because several initType branches call it right away.
     */
    private lateinit var mPresenter: ApplyAuthPresenter
    /**
     * Stays APPLY_B when the Intent carries no "applyType" extra; authApplied, proofAuthApplied
     * and the confirming countdown reassign it before rerunning initType.
     */
    private var applyType: ApplyType =
        ApplyType.APPLY_B
    /**
     * Left empty when the screen is opened through startFromMsg or startFromPush, which put no
     * "vid" extra.
     */
    private var vid = ""
    private var nameEng = ""
    /**
     * Stays 0 unless the Intent carries "msgId", which only startFromMsg and startFromPush put.
     */
    private var msgId = 0L
    private lateinit var photoSelectUtil: PhotoSelectUtil
    /**
     * Holds the compressed certificate image and is set only by lubanCompress's onSuccess. Clicks
     * use it to choose between picking and previewing, and applyB stays disabled while it is null.
     */
    private var outputFile: File? = null
    /**
     * Shared by the confirming-info countdown and the 5-second agree countdown. Each of them
     * disposes the previous subscription before starting its own, and onDestroy disposes whatever
     * is left.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_apply_auth

    /**
     * Order matters here. The extras must be read before initType branches on applyType and passes
     * vid or msgId to the presenter, and the presenter must exist before initType calls it.
     */
    override fun init() {
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(resources.getString(R.string.ownershipClaim))

        if (intent.hasExtra("vid")) {
            vid = intent.getStringExtra("vid")!!
        }
        if (intent.hasExtra("applyType")) {
            applyType = intent.getSerializableExtra("applyType") as ApplyType
        }
        if (intent.hasExtra("nameEng")) {
            nameEng = intent.getStringExtra("nameEng")!!
        }
        if (intent.hasExtra("msgId")) {
            msgId = intent.getLongExtra("msgId", 0)
        }

        mPresenter = ApplyAuthPresenter(this, this)

        initType()

        // Receives the file chosen through the picker popup and sends it straight to compression.
        // Results reach it only because onActivityResult forwards them.
        photoSelectUtil = PhotoSelectUtil(this, object : PhotoSelectUtil.PhotoSelectListener {
            override fun onFinish(file: File, uri: Uri?) {
                LogUtil.d("Lee", "outputFile==" + file.absolutePath)
                lubanCompress(file)
            }
        }, false)
    }

    /**
     * Each branch shows one of the four step panels and hides the others, then restyles the two
     * step labels and the status text. Both APPLY types darken stepText1 and grey stepText2; every
     * other type does the reverse and turns the step2 badge black and golden. The APPLY_C,
     * AUTHING_B, AUTHING_C and AUTH_B branches show a progress dialog and fetch data through the
     * presenter. AUTH_B_SCAN renders data already in the Intent.
     */
    private fun initType() {
        when (applyType) {
            ApplyType.APPLY_B -> {
                findViewById<LinearLayout>(R.id.step1_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.step1_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_2).visibility = View.GONE
                findViewById<TextView>(R.id.stepText1).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.stepText2).setTextColor(resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.stepText2).text =
                    resources.getString(R.string.ownershipStep22)
                findViewById<TextView>(R.id.step2).background =
                    resources.getDrawable(R.drawable.bg_white_ccc_corners)
                findViewById<TextView>(R.id.step2).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<TextView>(R.id.status).text =
                    resources.getString(R.string.ownershipUpload)
                // Sets a fixed hint line in the APPLY_B panel; the same panel gets its apply
                // button state from setApplyBg.
                findViewById<TextView>(R.id.text1_1).text = "商家审核通过后，\n你将获得本件商品的所有权证书。"
            }
            ApplyType.APPLY_C -> {
                findViewById<LinearLayout>(R.id.step1_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step1_2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.step2_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_2).visibility = View.GONE
                findViewById<TextView>(R.id.stepText1).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.stepText2).setTextColor(resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.stepText2).text =
                    resources.getString(R.string.ownershipStep21)
                findViewById<TextView>(R.id.step2).background =
                    resources.getDrawable(R.drawable.bg_white_ccc_corners)
                findViewById<TextView>(R.id.step2).setTextColor(resources.getColor(R.color.color_999999))
                findViewById<TextView>(R.id.status).text =
                    resources.getString(R.string.ownershipSubmit)

                // Unlike AUTHING_C, APPLY_C starts with applyC enabled and themed. This is also
                // the state the confirming countdown falls back to when it runs out.
                findViewById<TextView>(R.id.tips1_2).visibility = View.GONE
                findViewById<TextView>(R.id.applyC).isEnabled = true
                findViewById<TextView>(R.id.applyC).background =
                    resources.getDrawable(R.drawable.bg_btn_theme)
                findViewById<TextView>(R.id.applyC).setTextColor(resources.getColor(R.color.color_golden))
                findViewById<TextView>(R.id.applyC).text =
                    resources.getString(R.string.ownershipApply)

                // The response arrives in showFaceToFaceApplyInfo.
                showProgressDialog()
                mPresenter.getFaceToFaceApplyInfo(vid)
            }
            ApplyType.AUTHING_B -> {
                findViewById<LinearLayout>(R.id.step1_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step1_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.step2_2).visibility = View.GONE
                findViewById<TextView>(R.id.stepText1).setTextColor(resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.stepText2).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.stepText2).text =
                    resources.getString(R.string.ownershipStep22)
                findViewById<TextView>(R.id.step2).background =
                    resources.getDrawable(R.drawable.bg_black_corners)
                findViewById<TextView>(R.id.step2).setTextColor(resources.getColor(R.color.color_golden))
                findViewById<TextView>(R.id.status).text =
                    resources.getString(R.string.ownershipConfirming)

                // Kept INVISIBLE rather than GONE, so the layout keeps its space until
                // showProofAuthAuditInfo fills and reveals it.
                findViewById<TextView>(R.id.text2_1).visibility = View.INVISIBLE
                showProgressDialog()
                mPresenter.getProofAuthAuditInfo(vid)
            }
            ApplyType.AUTHING_C -> {
                findViewById<LinearLayout>(R.id.step1_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step1_2).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.step2_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_2).visibility = View.GONE
                findViewById<TextView>(R.id.stepText1).setTextColor(resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.stepText2).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.stepText2).text =
                    resources.getString(R.string.ownershipStep21)
                findViewById<TextView>(R.id.step2).background =
                    resources.getDrawable(R.drawable.bg_black_corners)
                findViewById<TextView>(R.id.step2).setTextColor(resources.getColor(R.color.color_golden))
                findViewById<TextView>(R.id.status).text =
                    resources.getString(R.string.ownershipConfirm)

                // applyC stays disabled here. showFaceToFaceAuthConfirmingInfo decides whether a
                // countdown runs on the button or the screen returns to APPLY_C.
                findViewById<TextView>(R.id.applyC).isEnabled = false
                findViewById<TextView>(R.id.applyC).background =
                    resources.getDrawable(R.drawable.bg_btn_gray)
                findViewById<TextView>(R.id.applyC).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.text1_2_1).text = "对方同意后，\n将为你生成本件物品的所有权证书。"

                showProgressDialog()
                // The response arrives in showFaceToFaceAuthConfirmingInfo.
                mPresenter.getFaceToFaceAuthConfirmingInfo(vid)
            }
            ApplyType.AUTH_B -> {
                findViewById<LinearLayout>(R.id.step1_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step1_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stepText1).setTextColor(resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.stepText2).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.stepText2).text =
                    resources.getString(R.string.ownershipStep22)
                findViewById<TextView>(R.id.step2).background =
                    resources.getDrawable(R.drawable.bg_black_corners)
                findViewById<TextView>(R.id.step2).setTextColor(resources.getColor(R.color.color_golden))
                findViewById<TextView>(R.id.status).text =
                    resources.getString(R.string.ownershipVerify)

                // Hidden until showProofAuthApplyMsgInfo fills it; that method also starts the
                // agree countdown.
                findViewById<TextView>(R.id.text2_2).visibility = View.INVISIBLE
                showProgressDialog()
                // Fetches by msgId rather than vid, so this branch depends on the screen having
                // been opened with a "msgId" extra.
                mPresenter.getProofAuthApplyMsgInfo(msgId)
            }

            ApplyType.AUTH_B_SCAN -> {
                findViewById<LinearLayout>(R.id.step1_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step1_2).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.step2_2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stepText1).setTextColor(resources.getColor(R.color.color_CCCCCC))
                findViewById<TextView>(R.id.stepText2).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.stepText2).text =
                    resources.getString(R.string.ownershipStep22)
                findViewById<TextView>(R.id.step2).background =
                    resources.getDrawable(R.drawable.bg_black_corners)
                findViewById<TextView>(R.id.step2).setTextColor(resources.getColor(R.color.color_golden))
                findViewById<TextView>(R.id.status).text =
                    resources.getString(R.string.ownershipVerify)

                // The cast needs an "applyInfo" extra, which only the startForResult overload
                // taking an ApplyMsgInfo supplies. Other launchers with AUTH_B_SCAN would fail
                // here.
                val applyInfo = intent.getSerializableExtra("applyInfo") as ApplyMsgInfo
                // Reuses the presenter callback directly, so this type renders the same as AUTH_B
                // without any network call.
                showProofAuthApplyMsgInfo(applyInfo)
            }

        }
    }

    /**
     * Every clickable view routes to onClick in this activity.
     */
    override fun registerEvents() {
        super.registerEvents()

        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(this)
        findViewById<ImageView>(R.id.selectCert).setOnClickListener(this)
        findViewById<ImageView>(R.id.deleteCert).setOnClickListener(this)
        findViewById<TextView>(R.id.applyB).setOnClickListener(this)
        findViewById<TextView>(R.id.applyC).setOnClickListener(this)
        findViewById<TextView>(R.id.refuse).setOnClickListener(this)
        findViewById<TextView>(R.id.agree).setOnClickListener(this)

        // Re-evaluates the applyB state on each edit of the channel text, since that button needs
        // both a non-blank channel and a compressed photo.
        findViewById<EditText>(R.id.channel).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setApplyBg()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> onBackPressed()
            // With no compressed photo yet, this opens the picker popup. Once one exists, it opens
            // a preview of that file instead.
            R.id.selectCert -> {
                if (outputFile == null) {
                    SelectSinglePicPop.showSelectPop(
                        mActivity, resources.getString(R.string.ownershipUploadCert),
                        photoSelectUtil
                    )
                } else {
                    AuthCertPicActivity.start(mContext, outputFile!!)
                }
            }
            // Clears the photo and restores the placeholder image. setApplyBg then disables applyB
            // again.
            R.id.deleteCert -> {
                outputFile = null
                findViewById<ImageView>(R.id.selectCert).setImageResource(R.mipmap.btn_scpz)
                findViewById<ImageView>(R.id.deleteCert).visibility = View.GONE
                setApplyBg()
            }
            // Both apply buttons read the stored user object first. A null user or an empty authId
            // leads to a prompt that sends the user to ModifyOnlyIDActivity instead of submitting.
            R.id.applyB -> {
                val userInfo = PreferenceUtils.readObjectConfig(
                    "userInfo", mContext, UserInfo::class.java
                )
                if (!TextUtils.isEmpty(userInfo?.authId)) {
                    showDialog(
                        resources.getString(R.string.prompt),
                        resources.getString(R.string.applyProofAuthPromptDesc),
                        resources.getString(
                            R.string.ok
                        ),
                        resources.getString(R.string.letMeSee),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // Submits only if a photo still exists when the confirmation is
                            // accepted. The channel text is trimmed, matching the check in
                            // setApplyBg.
                            if (outputFile != null) {
                                showProgressDialog()
                                mPresenter.applyProofAuth(
                                    vid,
                                    findViewById<EditText>(R.id.channel).text.toString().trim(),
                                    outputFile!!
                                )
                            }
                        },
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, true
                    )
                } else {
                    showDialog(
                        resources.getString(R.string.prompt),
                        resources.getString(R.string.setAuthIdFirst),
                        resources.getString(R.string.ok), null,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            goActivity(ModifyOnlyIDActivity::class.java)
                        }, null, true
                    )
                }
            }
            // Unlike applyB, this submits without a confirmation dialog or progress dialog;
            // authApplied handles the result.
            R.id.applyC -> {
                val userInfo = PreferenceUtils.readObjectConfig(
                    "userInfo", mContext, UserInfo::class.java
                )
                if (!TextUtils.isEmpty(userInfo?.authId)) {
                    mPresenter.applyAuth(vid)
                } else {
                    showDialog(
                        resources.getString(R.string.prompt),
                        resources.getString(R.string.setAuthIdFirst),
                        resources.getString(R.string.ok), null,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            goActivity(ModifyOnlyIDActivity::class.java)
                        }, null, true
                    )
                }
            }
            // Both review actions send vid and msgId together; the results arrive in rejected or
            // agreed.
            R.id.refuse -> {
                showProgressDialog()
                mPresenter.rejectProofAuth(vid, msgId)
            }
            R.id.agree -> {
                showProgressDialog()
                mPresenter.agreeProofAuth(vid, msgId)
            }
        }
    }

    /**
     * Ignores the fetched info and only sets the fixed hint text in the APPLY_C panel.
     */
    override fun showFaceToFaceApplyInfo(info: ApplyInfo) {
        findViewById<TextView>(R.id.text1_2_1).text = "对方同意后，\n将为你生成本件物品的所有权证书。"
    }

    /**
     * Shows the submit time when there is one, then drives applyC from info.expireTime. A null
     * expireTime leaves the button disabled with the apply label. A positive secondDiff starts a
     * countdown on the button. Zero or less switches straight back to APPLY_C.
     */
    override fun showFaceToFaceAuthConfirmingInfo(info: ConfirmingInfo) {
        if (!TextUtils.isEmpty(info.applyTime)) {
            findViewById<TextView>(R.id.tips1_2).visibility = View.VISIBLE
            // getString already fills in applyTime; the outer String.format is given no arguments.
            findViewById<TextView>(R.id.tips1_2).text =
                String.format(resources.getString(R.string.applyAlreadySubmitDesc, info.applyTime))
        }
        // Stops any earlier countdown so two subscriptions never write to applyC at once.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        if (info.expireTime != null) {
            val secondDiff = DateUtil.secondDiff(info.expireTime)
            if (secondDiff > 0) {
                // Ticks start immediately, once per second, and take(secondDiff) caps the count.
                // With secondDiff 3, ticks arrive at 0, 1 and 2 seconds, then completion follows.
                // Ticking runs on the io scheduler, and the view updates run on the main thread.
                disposable =
                    Observable.interval(0, 1, TimeUnit.SECONDS) // 间隔1秒
                        .take(secondDiff)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer<Long> { time ->
                                val secondStr = DateUtil.timeRemainPlus(info.expireTime)
                                // The label is recomputed from expireTime on every tick rather
                                // than from the tick counter, so it follows the clock even if
                                // ticks drift.
                                findViewById<TextView>(R.id.applyC).text =
                                    String.format(
                                        resources.getString(
                                            R.string.applyReSubmitDesc,
                                            secondStr
                                        )
                                    )
                            },
                            Consumer { },
                            Action {
                                // When the countdown completes, the screen drops back to APPLY_C.
                                // initType then re-enables applyC and fetches the apply info
                                // again.
                                applyType =
                                    ApplyType.APPLY_C
                                initType()
                            })
            } else {
                applyType =
                    ApplyType.APPLY_C
                initType()
            }
        } else {
            findViewById<TextView>(R.id.applyC).isEnabled = false
            findViewById<TextView>(R.id.applyC).background =
                resources.getDrawable(R.drawable.bg_btn_gray)
            findViewById<TextView>(R.id.applyC).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.applyC).text =
                resources.getString(R.string.ownershipApply)
        }
    }

    /**
     * Reveals the AUTHING_B text and fills it from the template, then shows the service contact
     * fields from the same response.
     */
    override fun showProofAuthAuditInfo(info: ConfirmingInfo) {
        findViewById<TextView>(R.id.text2_1).visibility = View.VISIBLE
        val text = String.format(
            resources.getString(
                R.string.applyingProofAuthDesc, info.holderAuthId, info.applyAuthId, info.applyTime
            )
        )
        // Colours two ranges. The first runs from the first 【 through the first 】 inclusive, and
        // the second from the last 【 through the last 】. For "a【x】b【y】" these are [1,4) and [5,8).
        // With only one bracket pair, both spans cover the same range. The template must contain
        // the brackets, since an index of -1 gives span bounds that setSpan rejects.
        val style = SpannableString(text)
        style.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.color_theme)
            ),
            text.indexOf("【"),
            text.indexOf("】") + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.color_theme)
            ),
            text.lastIndexOf("【"),
            text.lastIndexOf("】") + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.text2_1).text = style

        findViewById<TextView>(R.id.servicePhone).text = info.servicePhone
        findViewById<TextView>(R.id.serviceEmail).text = info.email
        findViewById<TextView>(R.id.serviceWechat).text = info.wechatId
    }

    /**
     * Sets the local state to AUTHING_C, reporting RESULT_OK so the caller can refresh, then
     * closes the screen.
     */
    override fun authApplied(data: IfAutoAuthentic) {
        applyType = ApplyType.AUTHING_C
        initType()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Same sequence as authApplied, but for the AUTHING_B state after applyProofAuth succeeds.
     */
    override fun proofAuthApplied() {
        applyType = ApplyType.AUTHING_B
        initType()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Called by the presenter for AUTH_B and directly from initType for AUTH_B_SCAN. It fills the
     * review panel, the certificate image and the purchase channel, and it holds the agree button
     * disabled for a 5-second countdown.
     */
    override fun showProofAuthApplyMsgInfo(info: ApplyMsgInfo) {
        findViewById<TextView>(R.id.text2_2).visibility = View.VISIBLE
        val text = String.format(
            resources.getString(
                R.string.verifyProofAuthDesc, info.applyAuthId, info.prodName, info.applyTime
            )
        )
        // Uses the same first-pair and last-pair bracket highlighting as showProofAuthAuditInfo,
        // with the same need for 【 and 】 in the template.
        val style = SpannableString(text)
        style.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.color_theme)
            ),
            text.indexOf("【"),
            text.indexOf("】") + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.color_theme)
            ),
            text.lastIndexOf("【"),
            text.lastIndexOf("】") + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.text2_2).text = style

        GlideLoader.Load(mContext, info.proofUrl, findViewById(R.id.authCert))
        // Tapping the loaded certificate opens the preview with the remote URL rather than a local
        // file.
        findViewById<ImageView>(R.id.authCert).setOnClickListener {
            AuthCertPicActivity.start(
                mContext,
                info.proofUrl
            )
        }
        findViewById<TextView>(R.id.authChannel).text = info.buyChannel

        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // Disabled before the countdown starts, so agree cannot be tapped until completion
        // re-enables it. Refuse is not affected.
        findViewById<TextView>(R.id.agree).isEnabled = false
        // take(5) gives ticks 0 to 4 at one-second spacing, and 5 - time shows 5, 4, 3, 2, 1 on
        // the label. Completion then restores the agree label, the golden style and the enabled
        // state.
        disposable =
            Observable.interval(0, 1, TimeUnit.SECONDS) // 间隔1秒
                .take(5) // 总数  5s
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<Long> { time ->
                        var secondsLeft: Long = (5 - time)
                        findViewById<TextView>(R.id.agree).text =
                            String.format(
                                resources.getString(R.string.ownershipAgreeCountdown),
                                secondsLeft.toString()
                            )
                        findViewById<TextView>(R.id.agree).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.agree).background =
                            resources.getDrawable(R.drawable.bg_login_gray)
                    },
                    Consumer { },
                    Action {
                        findViewById<TextView>(R.id.agree).text =
                            resources.getString(R.string.ownershipAgree)
                        findViewById<TextView>(R.id.agree).setTextColor(resources.getColor(R.color.color_golden))
                        findViewById<TextView>(R.id.agree).background =
                            resources.getDrawable(R.drawable.bg_login_theme)
                        findViewById<TextView>(R.id.agree).isEnabled = true
                    })
    }

    /**
     * Both review outcomes show a toast and set RESULT_OK before leaving through onBackPressed.
     * The caller gets that result only when the screen was started for a result.
     */
    override fun rejected() {
        ToastShort(resources.getString(R.string.youRefuseAuth))
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    override fun agreed() {
        ToastShort(resources.getString(R.string.youAgreedAuth))
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    /**
     * Compresses the picked file with Luban. Files below the ignoreBy threshold are passed through
     * without compression.
     */
    private fun lubanCompress(files: File) {
        Luban.with(mContext).load(files)
            .ignoreBy(1000)
            .setCompressListener(object : OnCompressListener {
                // Only a successful compression stores the photo, shows it with the delete button
                // and re-evaluates applyB.
                override fun onSuccess(file: File) {
                    outputFile = file
                    GlideLoader.Load(mContext, file, findViewById(R.id.selectCert))
                    findViewById<ImageView>(R.id.deleteCert).visibility = View.VISIBLE
                    setApplyBg()
                }

                override fun onStart() {
                }

                // A failed compression leaves outputFile and the views unchanged and gives no
                // feedback.
                override fun onError(e: Throwable?) {
                }
            })
            .launch()
    }

    /**
     * applyB is enabled and themed only when a compressed photo exists and the trimmed channel
     * text is non-empty; otherwise it is greyed and disabled. Called after text edits, photo
     * deletion and successful compression.
     */
    private fun setApplyBg() {
        if (outputFile == null || findViewById<EditText>(R.id.channel).text.toString()
                .trim().isEmpty()
        ) {

            findViewById<TextView>(R.id.applyB).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.applyB).background =
                resources.getDrawable(R.drawable.bg_btn_gray)
            findViewById<TextView>(R.id.applyB).isEnabled = false
        } else {
            findViewById<TextView>(R.id.applyB).setTextColor(resources.getColor(R.color.color_golden))
            findViewById<TextView>(R.id.applyB).background =
                resources.getDrawable(R.drawable.bg_btn_theme)
            findViewById<TextView>(R.id.applyB).isEnabled = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to PhotoSelectUtil; without this, picks from the camera
        // or gallery would never reach its onFinish callback.
        photoSelectUtil.attachToActivityForResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the running countdown so no tick or completion touches views, or reruns
        // initType, after the activity is destroyed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Chooses the panel and data source in initType: the APPLY types submit claims, AUTHING types
     * show one awaiting a response, and the AUTH types show one to review.
     */
    enum class ApplyType {
        APPLY_B, APPLY_C, AUTHING_B, AUTHING_C, AUTH_B, AUTH_B_SCAN
    }

    companion object {
        /**
         * Passes vid, type and nameEng for callers expecting a result.
         */
        fun startForResult(
            activity: Activity,
            vid: String,
            applyType: ApplyType,
            nameEng: String,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                Intent(activity, ApplyAuthActivity::class.java)
                    .putExtra("vid", vid)
                    .putExtra("applyType", applyType)
                    .putExtra("nameEng", nameEng), requestCode
            )
        }

        /**
         * The launcher that AUTH_B_SCAN needs, since it carries the ApplyMsgInfo that initType
         * casts out of the Intent.
         */
        fun startForResult(
            activity: Activity,
            vid: String,
            applyType: ApplyType,
            applyInfo: ApplyMsgInfo,
            requestCode: Int
        ) {
            activity.startActivityForResult(
                Intent(activity, ApplyAuthActivity::class.java)
                    .putExtra("vid", vid)
                    .putExtra("applyType", applyType)
                    .putExtra("applyInfo", applyInfo), requestCode
            )
        }

        /**
         * Passes only msgId and type, so vid stays empty in this screen. Nothing happens when
         * context is null.
         */
        fun startFromMsg(context: Context?, msgId: Long, applyType: ApplyType) {
            context?.startActivity(
                Intent(context, ApplyAuthActivity::class.java)
                    .putExtra("msgId", msgId)
                    .putExtra("applyType", applyType)
            )
        }

        /**
         * NEW_TASK lets a non-activity context start the screen. CLEAR_TOP removes any activities
         * above an existing instance of this screen in its task.
         */
        fun startFromPush(context: Context, msgId: Long, applyType: ApplyType) {
            val intent = Intent(context, ApplyAuthActivity::class.java)
            intent.putExtra("msgId", msgId)
            intent.putExtra("applyType", applyType)
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }

}
