/*
 * Hosts the three home tabs (auction, scan, mine) as tagged fragments and drives VeChain NFC chip
 * verification. A radio group and event-bus messages select a tab. showFragment adds that tab's
 * fragment on first use, then shows it and hides the others. While the activity is resumed, the
 * NFC SDK reports scans, and a successful scan passes the lowercased chip ID to the presenter. The
 * presenter's authSuccess or authFailure callback then opens the auth screen or shows a toast. A
 * face-auth message ID from the bus and the ifClickNfcScan flag steer that flow, and onStop clears
 * both.
 */
package link.swell.android.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.View

import com.google.gson.Gson
import com.umeng.socialize.UMShareAPI
import com.vechain.common.register.SignAction
import com.vechain.common.register.SignNotifier
import com.vechain.prosdk.network.bean.VerifyResult
import com.vechain.prosdk.nfctools.VeChainNFCSDK
import com.vechain.tools.signlib.cert.CertUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_home.*

import link.swell.android.auth.activity.NewAuthActivity
import link.swell.android.base.BaseActivity
import link.swell.android.bean.AuthDetail
import link.swell.android.common.Constants
import link.swell.android.common.VeChainConfig
import link.swell.android.home.contract.HomeContract
import link.swell.android.home.fragment.AuctionFragment
import link.swell.android.home.fragment.MyFragment
import link.swell.android.home.fragment.NewNfcFragment
import link.swell.android.home.presenter.HomePresenter
import link.swell.android.mine.activity.AliPayAccountActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.bus.LiveEventBusKey
import link.swell.android.utils.LogUtil
import link.swell.android.utils.ShareHelper
import link.swell.android.widget.dialog.IdentifyDialog
import link.swell.mars.R

class HomeActivity : BaseActivity(), HomeContract.View {

    companion object {
        /**
         * Fragment tags indexed by tab position: 0 is auction, 1 is scan, 2 is mine.
         */
        val arrays = arrayOf("auction", "scan", "mine")
        const val REQUEST_LOGIN: Int = 1
    }

    /**
     * Message ID from a toFaceAuth event; 0 means none is pending, so authSuccess opens the auth
     * screen by chip ID instead.
     */
    private var faceAuthMsgId = 0L

    /**
     * The tab last selected, which onActivityResult uses to restore a tab when login is not
     * completed; it starts on scan to match the fragment that init shows.
     */
    private var mCheckedId = R.id.rb_scan
    /**
     * NFC verify callbacks act only while this is true and the scan fragment is visible; onStop
     * resets it.
     */
    var ifClickNfcScan = false

    override fun getLayoutId(): Int {
        return link.swell.android.R.layout.activity_home
    }

    private lateinit var mPresenter: HomeContract.Presenter

    override fun init() {
        mPresenter = HomePresenter(this, this)

        // The container already holds a fragment when the activity is recreated from saved state,
        // so the scan tab is added only on a fresh start, which avoids a duplicate.
        if (supportFragmentManager.findFragmentById(link.swell.android.R.id.fragment_container) == null) {
            showFragment(1)
        }
        immerseStatusBar(1)

        // The SDK calls this to get data signed; the signature comes from the configured
        // certificate and private key and is returned with an empty second argument, and the !!
        // throws if the notifier is null.
        VeChainNFCSDK.registerSDK(this, VeChainConfig.VerifyID, object : SignAction {
            override fun sign(context: Context?, data: String?, notifier: SignNotifier?) {
                notifier!!.onSignResult(CertUtils.getSignInfo(VeChainConfig.CERTIFICATE, VeChainConfig.PrivateKey, data),"")
            }
        })
    }

    private fun immerseStatusBar(type: Int) {    // 沉浸式状态栏
        //5.0以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= 21) {
            var option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            // A light status bar needs API 23 and is applied only for type 0, the auction tab; the
            // scan and mine tabs keep the default style.
            if (Build.VERSION.SDK_INT >= 23 && type == 0) {
                //设置灰色字体
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            val window = window
            val decorView = window.decorView
            decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(link.swell.android.R.color.transparent)
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        // Each branch records the tab, shows its fragment and passes the same position to
        // immerseStatusBar so the status bar style matches.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            LogUtil.d("Lee", "checkedId==$checkedId")

            when (checkedId) {
                R.id.rb_auction -> {
                    mCheckedId = R.id.rb_auction
                    showFragment(0)
                    immerseStatusBar(0)
                }
                R.id.rb_scan -> {
                    mCheckedId = R.id.rb_scan

                    showFragment(1)
                    immerseStatusBar(1)
                }
                link.swell.android.R.id.rb_mine -> {
                    mCheckedId = link.swell.android.R.id.rb_mine
                    showFragment(2)
                    immerseStatusBar(2)
                }
            }
        }

        // Other screens switch tabs by posting these keys; checking a radio button fires the
        // listener above, which does the fragment switch.
        LiveEventBus.get().with("toDiscover").observe(this, {
            rb_auction.isChecked = true
        })

        LiveEventBus.get().with("toScan").observe(this, {
            rb_scan.isChecked = true
        })

        // Stores the message ID before switching to scan, so a later authSuccess opens the auth
        // screen for that message; null payloads are ignored.
        LiveEventBus.get().with("toFaceAuth", Long::class.java).observe(this, {
            if (it != null) {
                faceAuthMsgId = it
                rb_scan.isChecked = true
                LogUtil.d("Lee", "faceAuthMsgId==$faceAuthMsgId")
            }
        })

        // A sell payment by a user with no Alipay account opens the binding screen.
        LiveEventBus.get().with(LiveEventBusKey.bindPay).observe(this, {
            goActivity(AliPayAccountActivity::class.java)
        })

    }

    private fun showFragment(position: Int) {
        //先获取要跳转的Fragment
        val existing = supportFragmentManager.findFragmentByTag(arrays[position])
        // On the first visit to a tab its fragment is created and added under its tag; later
        // visits only show the existing fragment, which keeps its state.
        if (existing == null) {
            val fragment = when (position) {
                1 -> NewNfcFragment()
                0 -> AuctionFragment()
                else -> MyFragment()
            }
            //添加到事务
            inTransaction(supportFragmentManager) {
                add(link.swell.android.R.id.fragment_container, fragment, arrays[position])
            }
        } else {
            inTransaction(supportFragmentManager) { show(existing) }
        }

        //把其它不需要显示的Fragment给隐藏掉
        for (array in arrays) {
            if (array != arrays[position]) {
                val other = supportFragmentManager.findFragmentByTag(array)
                if (other != null)
                    inTransaction(supportFragmentManager) { hide(other) }
            }
        }
    }

    /**
     * 实现 SupportLib Fragment 事务
     */
    private fun inTransaction(manager: FragmentManager, func: FragmentTransaction.() -> FragmentTransaction) {
        // func chains add, show or hide on the transaction and returns it; commitAllowingStateLoss
        // avoids an exception when committing after state is saved, as from onActivityResult, but
        // that change can be lost on restore.
        manager.beginTransaction().func().commitAllowingStateLoss()
    }


    fun showSharePop(title: String?, url: String?, auctionId: Long) {
        // The share link is SHARE_AUCTION_URL with the auction ID appended, so ID 42 gives that
        // URL followed by "42".
        ShareHelper().showSharePop(mActivity, Constants.SHARE_AUCTION_URL + auctionId, title, "上矿APP,潮流强货无需排队", url)
    }

    override fun authSuccess(authDetail: AuthDetail) {
        // With no pending face-auth message, the auth screen opens with the verified chip ID and
        // its details; otherwise it opens with the message ID alone.
        if (faceAuthMsgId == 0L) {
            NewAuthActivity.start(mContext, mVID, authDetail)
        } else NewAuthActivity.startWithMsgId(mContext, faceAuthMsgId)

    }

    // 验证芯片
    private lateinit var mVID: String
    override fun authFailure() {
        ToastShort(resources.getString(link.swell.android.R.string.noRelevantData))
    }


    override fun onResume() {
        super.onResume()
        VeChainNFCSDK.onResume(this, object : VeChainNFCSDK.NfcSDKCallback {
            override fun onVerifyStart() {
                LogUtil.d("Lee", "onVerifyStart")
                // The identify dialog appears only while the scan tab is visible and a scan was
                // requested.
                val scanFragment = supportFragmentManager.findFragmentByTag(arrays[1])
                if (scanFragment != null) {
                    if (!scanFragment.isHidden && ifClickNfcScan) IdentifyDialog.showIdentifyDialog(mContext, "")
                }
            }

            override fun onResultReceived(verifyResult: VerifyResult) {
                LogUtil.d("Lee", "onVerifyReceived-----" + Gson().toJson(verifyResult))
                val scanFragment = supportFragmentManager.findFragmentByTag(arrays[1])
                if (scanFragment != null) {
                    if (!scanFragment.isHidden && ifClickNfcScan) {
                        // Code 1 counts as success; any other code shows a toast and closes the
                        // dialog opened in onVerifyStart.
                        if (verifyResult.code != 1) {
                            ToastShort("验证失败，扫描时请保持贴近")
                            IdentifyDialog.dismissIdentifyDialog()
                        } else {
                            // Lowercases the chip ID with the device locale and keeps it in mVID
                            // for authSuccess, then asks the presenter to authenticate the chip.
                            mVID = verifyResult.vid.toLowerCase(Locale.getDefault())
                            mPresenter.authChip(mVID)
                        }
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        VeChainNFCSDK.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Clears the face-auth and scan-click state so a later chip scan starts without them.
        faceAuthMsgId = 0L
        ifClickNfcScan = false
    }

    override fun onDestroy() {
        super.onDestroy()
        VeChainNFCSDK.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the Umeng share SDK for flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        LogUtil.d("Lee", "requestCode==$requestCode     resultCode==$resultCode")
        // After a successful login the mine tab is shown; otherwise the previously chosen tab is
        // clicked again, and mine falls back to scan.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                showFragment(2)
                immerseStatusBar(2)
            } else {
                when (mCheckedId) {
                    link.swell.android.R.id.rb_mine -> rb_scan.performClick()
                    R.id.rb_scan -> rb_scan.performClick()
                    R.id.rb_auction -> rb_auction.performClick()
                }
            }
        }
    }

}
