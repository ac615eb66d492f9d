/*
 * Drives a home tab that combines an NFC scan entry, a user panel and a grid of the user's
 * purchased products. Login state is read from preferences in onResume, and again in
 * onHiddenChanged when the fragment becomes visible. The same true/false result feeds three
 * refreshers: the message badge, the user header and the product grid. Most view clicks go through
 * onClick, while the message button is throttled and grid rows have their own listener. The scan
 * button checks for NFC hardware and whether NFC is enabled before it shows the nearToNFC prompt.
 */
package link.swell.android.home.fragment

import android.content.DialogInterface
import android.content.Intent
import android.nfc.NfcAdapter
import android.provider.Settings
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_nfc_new.*

import link.swell.android.R
import link.swell.android.auth.activity.NewAuthActivity
import link.swell.android.base.BaseFragment
import link.swell.android.bean.MineStatistics
import link.swell.android.bean.MyProductBean
import link.swell.android.bean.UserInfo
import link.swell.android.home.activity.HomeActivity
import link.swell.android.home.adapter.MyProductAdapter
import link.swell.android.home.model.MineModel
import link.swell.android.http.BaseObserver
import link.swell.android.login.activity.MarsLoginActivity
import link.swell.android.mine.activity.MessagesActivity
import link.swell.android.mine.activity.SettingActivity
import link.swell.android.mine.activity.UserInfoActivity
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.PreferenceUtils
import link.swell.android.webview.WebViewActivity

import pl.droidsonroids.gif.GifDrawable

class NewNfcFragment : BaseFragment(), View.OnClickListener {

    /**
     * The user counts as logged in only when token is non-empty and userInfo is non-null; every
     * login branch in this class uses that same test.
     */
    private var token: String? = null
    /**
     * Assigned in initRecyclerView during init. registerEvents attaches a listener to it, so
     * reading it before init runs throws UninitializedPropertyAccessException.
     */
    private lateinit var productAdapter: MyProductAdapter
    private var userInfo : UserInfo? = null

    override fun init() {
        arguments
        initGif()
        initRecyclerView()
    }

    private fun initGif() {

        val gifFromResource = GifDrawable(resources, R.drawable.use)
        // The loop count is finite, so the animation stops after 1000 plays.
        gifFromResource.setLoopCount(1000)
        useGifDrawable.setImageDrawable(gifFromResource)
    }

    private fun initRecyclerView() {
        // The grid starts empty and is filled or cleared only by updateClaimed.
        val productList: MutableList<MyProductBean> = arrayListOf()
        productAdapter = MyProductAdapter(productList)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = productAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        scan.setOnClickListener(this)
        useGuide.setOnClickListener(this)
        switchNfc.setOnClickListener(this)
        switchUserInfo.setOnClickListener(this)
        userInfoLayout.setOnClickListener(this)
        setting.setOnClickListener(this)
        avatar.setOnClickListener(this)
        loginOrRegister.setOnClickListener(this)
        userNick.setOnClickListener(this)
        // throttleFirst lets only the first tap in each one-second window through; taps at 0.0 s
        // and 0.4 s open a single screen.
        RxView.clicks(message)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Consumer<Any>{
                    override fun accept(t: Any?) {
                        if(TextUtils.isEmpty(token) || userInfo == null ){
                            goActivity(MarsLoginActivity::class.java)
                        } else {
                            goActivity(MessagesActivity::class.java)
                        }
                    }
                })
        // skuId and skcId go through toLong whenever they are non-empty, so a non-numeric value
        // throws before the vid check. Only a non-empty vid leads anywhere, by opening
        // NewAuthActivity with it.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = productAdapter.data[position]
            val hash = if (!TextUtils.isEmpty(bean.hash)) bean.hash else ""
            val skuId = if (!TextUtils.isEmpty(bean.skuId)) bean.skuId.toLong() else 0
            val skcId = if (!TextUtils.isEmpty(bean.skcId)) bean.skcId.toLong() else 0
            val vid = if (!TextUtils.isEmpty(bean.vid)) bean.vid else ""

            if (!TextUtils.isEmpty(vid)) {
                NewAuthActivity.startWithVid(context, vid)
                return@setOnItemClickListener
            }
        }

        avatar.setOnLongClickListener (object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.loginOrRegister-> {
                if (TextUtils.isEmpty(token)|| userInfo == null) {
                    goActivity(MarsLoginActivity::class.java)
                } else {
                    goActivity(UserInfoActivity::class.java)
                }
            }
            R.id.userNick-> {
                goActivity(UserInfoActivity::class.java)
            }
            R.id.scan -> {
                // The flag is set on HomeActivity before the NFC checks, so it is already true
                // even when the device lacks NFC or has it switched off.
                val safeActivity = activity
                if (safeActivity is HomeActivity) {
                    safeActivity.ifClickNfcScan = true
                }
                // NfcAdapter.getDefaultAdapter returns null on devices without NFC hardware.
                val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
                if (nfcAdapter == null) {
                    ToastShort(resources.getString(R.string.notSupportNFC))
                    return
                }
                // When NFC is off, the dialog's open button goes to the system NFC settings.
                // Returning here means the nearToNFC prompt appears only when NFC is already on.
                if (!nfcAdapter.isEnabled) {

                    showDialog(resources.getString(R.string.needOpenNFC), null, resources.getString(R.string.open), resources.getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
                    }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, true)
                    return
                }

                ToastShort(resources.getString(R.string.nearToNFC))
            }
            // The two switch buttons swap their icons as a pair: this one hides the user panel,
            // and switchUserInfo shows it again.
            R.id.switchNfc -> {
                switchNfc.setImageResource(R.mipmap.ic_nfc_clicked)
                switchUserInfo.setImageResource(R.mipmap.ic_user_info_clicked)
                userInfoLayout.visibility = View.GONE

            }
            R.id.switchUserInfo -> {
                switchNfc.setImageResource(R.mipmap.ic_nfc_unclicked)
                switchUserInfo.setImageResource(R.mipmap.ic_user_info_unclicked)
                userInfoLayout.visibility = View.VISIBLE
            }
            R.id.setting -> {
                goActivity(SettingActivity::class.java)
            }
            R.id.useGuide -> {
                val url = "https://staging.service.example/html/hx/directions/index.html"
                val title = "扫描说明"
                WebViewActivity.start(context, title, url)
            }
            R.id.avatar -> {
                if(TextUtils.isEmpty(token) || userInfo == null ){
                    goActivity(MarsLoginActivity::class.java)
                } else {
                    goActivity(UserInfoActivity::class.java)
                }
            }
        }
    }

    /**
     * State is re-read on every resume so a login or logout made in another screen shows here. The
     * three updates share one computed login result.
     */
    override fun onResume() {
        super.onResume()
        token = PreferenceUtils.readStrConfig("token", context)
        userInfo = PreferenceUtils.readObjectConfig("userInfo", context, UserInfo::class.java)
        updateMessageBadge(!TextUtils.isEmpty(token) && userInfo != null)
        updateUserInfo(!TextUtils.isEmpty(token) && userInfo != null)
        updateClaimed(!TextUtils.isEmpty(token) && userInfo != null)

    }

    /**
     * Showing or hiding a fragment through a transaction does not call onResume, so the same
     * refresh is repeated whenever the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            token = PreferenceUtils.readStrConfig("token", context)
            userInfo = PreferenceUtils.readObjectConfig("userInfo", context, UserInfo::class.java)
            updateMessageBadge(!TextUtils.isEmpty(token) && userInfo != null)
            updateUserInfo(!TextUtils.isEmpty(token) && userInfo != null)
            updateClaimed(!TextUtils.isEmpty(token) && userInfo != null)
        }
    }

    /**
     * When logged in, the header shows the nick and the authId, or the notSet string if authId is
     * empty. Glide uses the small avatar both while loading and when loading fails. When logged
     * out, every field is reset so the previous user's data does not linger.
     */
    private fun updateUserInfo(isLogin: Boolean) {
        if(isLogin){
            loginOrRegister.visibility = View.GONE
            marsWelcome.visibility = View.GONE
            userNick.text = userInfo?.nick
            if(TextUtils.isEmpty(userInfo?.authId)){
                authId.text = resources.getString(R.string.authId) + " : " + resources.getString(R.string.notSet)
            } else {
                authId.text = resources.getString(R.string.authId) + " : " + userInfo?.authId
            }
            val options = RequestOptions()
                    .error(R.mipmap.avater_small)
                    .placeholder(R.mipmap.avater_small)
            GlideLoader.Load(context, userInfo?.icon, avatar, options);
        } else {
            loginOrRegister.visibility = View.VISIBLE
            marsWelcome.visibility = View.VISIBLE
            userNick.text = null
            authId.text = null
            avatar.setImageResource(R.mipmap.avater_small)
        }
    }

    private fun updateMessageBadge(isLogin : Boolean) {
        if(isLogin){
            // The badge is shown only when sysMsgTotal > 0; a total of 3 shows "3" and a total of
            // 0 hides it. A null response leaves the badge as it was.
            MineModel.getInstant().getMineStatistics(object : BaseObserver<MineStatistics>() {
                override fun onSuccess(t: MineStatistics?) {
                    if (t != null) {
                        messageBadge.visibility = if (t.sysMsgTotal > 0) View.VISIBLE else View.GONE
                        messageBadge.text = t.sysMsgTotal.toString()
                    }
                }
            })
        } else {
            messageBadge.visibility = View.GONE
        }
    }

    private fun updateClaimed(isLogin: Boolean) {
        if(isLogin){
            claimedTips.visibility = LinearLayout.GONE
            // The call passes the fixed arguments 1 and 100. The count label is the size of the
            // returned list, not a separate total, and a null response leaves both grid and label
            // unchanged.
            link.swell.android.mine.model.MineModel.getInstance().getPurchasedList(1, 100, object : BaseObserver<ArrayList<MyProductBean>>() {
                override fun onSuccess(t: ArrayList<MyProductBean>?) {
                    if (t != null) {
                        productAdapter.setNewData(t)
                        claimedNum.text = "全部" + t.size
                    }
                }
            })
        } else {
            // When logged out, the tips are shown and the grid and count are reset to empty, so
            // nothing from a previous session stays visible.
            claimedTips.visibility = LinearLayout.VISIBLE
            claimedNum.text = "全部0"
            productAdapter.setNewData(arrayListOf<MyProductBean>())
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_nfc_new
    }
}
