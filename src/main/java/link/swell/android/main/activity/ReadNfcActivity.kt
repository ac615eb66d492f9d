/*
 * Shows an NFC reading screen. While the screen is in front it takes the text read from a tag as a
 * vid and asks NfcPresenter to check whether the item is genuine. The presenter reports back
 * through the isRealGoods, isBadGoods and authenticityFailure callbacks. How the result is used
 * depends on the launch mode. In FROM_BUYER mode a genuine item opens MainActivity with the vid.
 * In FROM_SELLER mode the tag must match the detailVID passed by startForResult, and a genuine
 * item returns the vid to the caller. Tag delivery is switched on in onResume and off in onPause.
 */
package link.swell.android.main.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener

import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_nfc.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.AuthenticityDetail
import link.swell.android.bean.UserInfo
import link.swell.android.home.activity.HomeActivity
import link.swell.android.login.activity.LoginActivity
import link.swell.android.main.contract.NfcContract
import link.swell.android.main.presenter.NfcPresenter
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.LogUtil
import link.swell.android.utils.NfcUtils
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.dialog.IdentifyDialog

/**
 *  NFC读取界面
 */
class ReadNfcActivity : BaseActivity(), OnClickListener, NfcContract.View {

    /**
     * Set on every non-empty tag read in onNewIntent, and read by isRealGoods, so the result
     * callbacks rely on a read having happened first.
     */
    private lateinit var mVID: String
    /**
     * Read once in init and defaults to FROM_BUYER when the launch intent carries no "from" extra.
     */
    private var FROM:Int=0
    /**
     * Null when started through start(); in seller mode TextUtils.equals(non-empty vid, null) is
     * false, so every tag then gets the mismatch dialog.
     */
    private var detailVID:String?=null
    /**
     * Once true it is never reset, so the NFC prompt appears at most once per activity instance.
     */
    private var hasShowNfcDialog = false
    private lateinit var mPresenter: NfcPresenter

    override fun init() {
        // Constructed before onResume, which reads the static adapter, pending intent, filters and
        // tech list from NfcUtils.
        NfcUtils(this)
        mPresenter = NfcPresenter(this, this)
        FROM = intent.getIntExtra(FROM_KEY, FROM_BUYER)
        detailVID = intent.getStringExtra("detailVID")
    }

    override fun registerEvents() {
        super.registerEvents()
        avater.setOnClickListener(this)
        login.setOnClickListener(this)
        showUse.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            link.swell.mars.R.id.avater -> {
            }
            link.swell.mars.R.id.login -> {
                startActivityForResult(Intent(mContext, LoginActivity::class.java), 0)
            }
            link.swell.mars.R.id.showUse -> {
                goActivity(HomeActivity::class.java)
            }
        }
    }

    /**
     * Runs from onResume, so coming back from LoginActivity refreshes the header. When logged in
     * it loads the icon of the stored "userInfo" object, with the small default avatar for
     * loading, error and null icon. Otherwise it resets the image and shows the login button.
     */
    private fun showAvater(){
        if (App.isLogin()) {
            var user = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
            avater.visibility = View.VISIBLE
            login.visibility = View.GONE
            //头像
            var options = RequestOptions()
                    .placeholder(R.mipmap.avater_small)
                    .error(R.mipmap.avater_small)
                    .fallback(R.mipmap.avater_small)
            GlideLoader.Load(mContext, user.icon, avater, options)
        } else {
            avater.setImageResource(R.mipmap.avater_small)
            login.visibility = View.VISIBLE
        }
    }

    /**
     * Rereads the launch mode from the intent with the same default as FROM, so it matches init; a
     * value other than 0 or 1 does nothing.
     */
    override fun isRealGoods(authenticityDetail: AuthenticityDetail) {
        //识别出商品为真货
        //判断启动类型
        var from = intent.getIntExtra(FROM_KEY, FROM_BUYER)
        when (from) {
            FROM_BUYER -> {
                MainActivity.start(mContext, mVID)
            }
            FROM_SELLER -> {
                //将结果回传
                var intent = Intent()
                intent.putExtra("vid", mVID)
                // Result code 1 carries the scanned vid back; the buyer branch opens the vid's
                // screen instead.
                setResult(1, intent)
                finish()
            }
        }

    }

    override fun isBadGoods(authenticityDetail: AuthenticityDetail) {
        //识别出商品为假货
        ToastShort("你识别的商品为假货！")
    }

    override fun authenticityFailure() {
        //识别失败
        IdentifyDialog.showIdentifyDialog(mContext, "识别失败！请调整位置再次尝试")
        // Posting through the showUse view closes the failure dialog 2000 ms later without any
        // user action.
        showUse.postDelayed({
            IdentifyDialog.dismissIdentifyDialog();
        }, 2000)

    }

    override fun initStatusBar() {
        //设置状态栏黑色
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.statusBarColor = Color.BLACK
        }

            if (Build.VERSION.SDK_INT >= 23) {
            }
    }

    fun showOpenNfcDialog() {

        if (hasShowNfcDialog) {
            return
        }

        hasShowNfcDialog = true

        // The positive button opens the system NFC settings screen; the negative button only
        // closes the dialog.
        showAlertDialog("提示", "请打开NFC功能", "去打开", "取消", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            //去设置
            startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_nfc
    }

    companion object {

        private const val FROM_KEY: String = "from"
        const val FROM_BUYER: Int = 0;
        const val FROM_SELLER: Int = 1;

        /**
         * Sends no detailVID, so it suits buyer mode; seller mode needs startForResult.
         */
        fun start(context: Context, from: Int) {
            var intent = Intent(context, ReadNfcActivity::class.java)
            intent.putExtra(FROM_KEY, from)
            context.startActivity(intent)
        }

        /**
         * The vid becomes detailVID, which the scanned tag must equal; on a genuine match the
         * caller gets result code 1 with the "vid" extra.
         */
        fun startForResult(context: Activity, from: Int, vid: String, requestCode: Int) {
            var intent = Intent(context, ReadNfcActivity::class.java)
            intent.putExtra(FROM_KEY, from)
            intent.putExtra("detailVID", vid)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            var msg = NfcUtils.readNFCFromTag(intent)
            LogUtil.d("Avery",NfcUtils.readNFCId(intent)+"----"+msg)
            // isEmpty also covers null, so an unreadable or blank tag is ignored and mVID keeps
            // its earlier value.
            if (TextUtils.isEmpty(msg)) return
            mVID = msg

            // With detailVID "A", tag "A" starts the check and tag "B" only shows the dialog. mVID
            // has still been overwritten with "B" by then.
            if(FROM == FROM_SELLER){
                if (TextUtils.equals(mVID,detailVID)){
                    mPresenter.authenticitySku(mVID)
                } else {
                    showDialog("提示", "请扫描对应的芯片", "好的",
                            null, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    },
                            null, true)
                }
            } else {
                mPresenter.authenticitySku(mVID)
            }
        } catch (e: Exception) {
            LogUtil.d("Avery",e.message)
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        showAvater()
        //开启前台调度
        NfcUtils.mNfcAdapter?.enableForegroundDispatch(this, NfcUtils.mPendingIntent, NfcUtils.mIntentFilter, NfcUtils.mTechList)
    }

    override fun onPause() {
        super.onPause()
        //关闭前台调度
        NfcUtils.mNfcAdapter?.disableForegroundDispatch(this)
    }
}
