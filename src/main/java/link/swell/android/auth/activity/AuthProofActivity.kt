/*
 * Shows an item's authenticity proof from the AuthDetail and vid passed through start. init reads
 * both extras and fills the views through showDetail. All clicks go to onClick: back, share,
 * copying the chain hash to the clipboard, and saving a snapshot of the content view. A snapshot
 * is drawn into a bitmap, written as a PNG named by the current time into the external pictures
 * directory, and announced to the media scanner. The status bar is transparent with the layout
 * drawn under it.
 */
package link.swell.android.auth.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.activity_auth_proof.*
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.AuthDetail
import link.swell.android.common.Constants
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.FileUtil
import link.swell.android.utils.LogUtil
import link.swell.android.utils.ShareHelper

/**
 * Description: 证伪详情
 */
class AuthProofActivity : BaseActivity(), View.OnClickListener {

    private var vid: String = ""
    private var detail: AuthDetail? = null

    override fun init() {
        titleBar.setBackGroundColor(mContext.resources.getColor(R.color.transparent))
        titleBar.setBackImage(R.mipmap.ic_back_light)
        // vid is used only to build the share link in showSharePop.
        vid = intent.getStringExtra("vid")
        if (intent.hasExtra("detail")) {
            detail = intent.getSerializableExtra("detail") as? AuthDetail
            showDetail(detail)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_proof
    }

    override fun initStatusBar() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            // The light status bar flag is added only from M upward. On Lollipop, only the layout
            // flags are set.
            val flag = if (sdkInt >= Build.VERSION_CODES.M) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            val decorView = window.decorView
            decorView.systemUiVisibility = flag
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(this)
        copyChainHash.setOnClickListener(this)
        saveAuthProof.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> {
                onBackPressed()
            }
            R.id.title_share -> {
                // Sharing does nothing when no detail was passed in.
                detail?.let { showSharePop(it) }
            }
            link.swell.mars.R.id.copyChainHash -> {
                val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // When detail or its authenticity info is null, the assigned text is null, and the
                // success toast is still shown.
                cm.text = detail?.authenticityInfo?.hash
                ToastShort("复制成功")
            }
            link.swell.mars.R.id.saveAuthProof -> {
                // Capturing and writing both run synchronously on the UI thread inside this
                // handler, between the show and hide calls.
                showProgressDialog()
                createAndSaveBitmap(content)
                hideProgressDialog()
            }
        }
    }

    private fun showDetail(detail: AuthDetail?) {
        detail?.let {
            val owner = it.authenticityInfo.currentOwner
            // The display name prefers authId and falls back to nick when authId is null or empty.
            // showSharePop uses the same rule.
            authId.text = if (TextUtils.isEmpty(owner.authId)) owner.nick else owner.authId
            GlideLoader.Load(mContext, owner.portraitUrl, avater, R.mipmap.avater)
            val cochainTime = it.authenticityInfo.cochainTime
            // A suffix is appended only to a non-empty value, so "10:30" shows as "10:30 UTC", and
            // an empty time shows as blank without the suffix.
            chainTime.text = if (TextUtils.isEmpty(cochainTime)) "" else "$cochainTime UTC"
            val bjCochainTime = it.authenticityInfo.bjCochainTime
            bjChainTime.text = if (TextUtils.isEmpty(bjCochainTime)) "" else "$bjCochainTime UTC+8"
            chainHash.text = it.authenticityInfo.hash
            GlideLoader.Load(mContext, it.prodPicture, prodCover)
            prodName.text = it.prodNameEng
            GlideLoader.Load(mContext, it.brandLogoUrl, brandLogo)
            brandName.text = it.brandName
        }
    }

    private fun showSharePop(detail: AuthDetail) {
        val owner = detail.authenticityInfo.currentOwner

        val nick = if (TextUtils.isEmpty(owner.authId)) owner.nick else owner.authId
        // The share link is AUTH_SHARE_URL with vid appended, and the title embeds the same
        // display name chosen in showDetail.
        ShareHelper().showSharePop(mActivity, Constants.AUTH_SHARE_URL + vid, "这是" + nick + "的物品",
            "去探索去感受，共同发现、创造和定义新的潮流文化", detail.prodPicture)
    }

    /**
     * Uses the view's current laid-out size, so the view must already have non-zero width and
     * height, because createBitmap rejects zero dimensions. measure is called with EXACTLY specs
     * of that same size before drawing.
     */
    private fun createAndSaveBitmap(view: View) {
        // 1.构建Bitmap
        val bitmap: Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // 2.构建Canvas
        val canvas: Canvas = Canvas(bitmap)
        // 测量View大小
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                view.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
        )
        // 绘制view
        view.draw(canvas)
        saveBitmap(bitmap)
    }

    private fun saveBitmap(bitmap: Bitmap?) {
        if (FileUtil.hasExternalStorage()) {
            // The file name is the current epoch milliseconds plus ".png".
            val file: File = FileUtil.createFile(
                FileUtil.getExternalPicturesDirectory() + System.currentTimeMillis().toString() + ".png"
            )
            LogUtil.d("Lee", file.absolutePath)
            try {
                // use closes the stream even when an exception is thrown. A null bitmap leaves the
                // file empty, but the success path still runs.
                BufferedOutputStream(FileOutputStream(file)).use { out ->
                    if (null != bitmap) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                    out.flush()
                }
                ToastShort(resources.getString(R.string.savedSuccess))
                // The scanner broadcast lets gallery apps find the new file.
                this.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)
                    )
                )
            } catch (e: Exception) {
                // Any exception during writing ends in the failure toast instead of the success
                // toast and broadcast.
                e.printStackTrace()
                ToastShort(resources.getString(R.string.savedFailed))
            }
        } else {
            // Without external storage, no file is created at all.
            ToastShort(resources.getString(R.string.sdCardEnable))
        }
    }

    companion object {
        /**
         * The "vid" and "detail" keys must match the keys init reads. The detail travels as a
         * Serializable extra.
         */
        fun start(context: Context, vid: String, authDetail: AuthDetail) {
            val intent = Intent(context, AuthProofActivity::class.java)
            intent.putExtra("vid", vid).putExtra("detail", authDetail)
            context.startActivity(intent)
        }
    }
}
