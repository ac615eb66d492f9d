/*
 * Runs the account screen. Each time the fragment resumes or is shown again, it rereads the saved
 * token and user object from preferences. When both are present it asks the presenter for
 * statistics and fills the header; otherwise it hides the badges and resets the header. The
 * presenter reports back through setMineStatistics. Shortcut clicks are throttled to one per
 * second and send users who are not logged in to the login screen. When userType is 1, the order
 * and cart shortcuts show a dialog instead.
 */
package link.swell.android.home.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_my.*

import link.swell.android.R
import link.swell.android.bargain.activity.SellReminderActivity
import link.swell.android.base.BaseFragment
import link.swell.android.bean.MineStatistics
import link.swell.android.bean.UserInfo
import link.swell.android.home.contract.MyContract
import link.swell.android.home.presenter.MyPresenter
import link.swell.android.login.activity.LoginActivity
import link.swell.android.mine.activity.MessagesActivity
import link.swell.android.mine.activity.MyCollectActivity
import link.swell.android.mine.activity.MyProdActivity
import link.swell.android.mine.activity.SettingActivity
import link.swell.android.mine.activity.UserInfoActivity
import link.swell.android.module.glide.GlideLoader
import link.swell.android.product.activity.BuyOrderListActivity
import link.swell.android.product.activity.ShopCarActivity
import link.swell.android.utils.PreferenceUtils

class MyFragment : BaseFragment(), View.OnClickListener, MyContract.View {

    /**
     * Set in init(). It must be set before onResume reaches updateStatistics, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: MyContract.Presenter
    /**
     * This value and userInfo are cached login state, refreshed only in onResume and
     * onHiddenChanged. Click handlers read these cached copies, so a login or logout made
     * elsewhere takes effect here only after the next refresh.
     */
    private var token: String? = null
    private var userInfo: UserInfo? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun init() {
        // The presenter receives this fragment as its view so it can call setMineStatistics back.
        mPresenter = MyPresenter(context, this)
    }

    override fun registerEvents() {
        super.registerEvents()

        // These three plain clicks are routed to onClick. The rest go through RxView throttling
        // below.
        tvLoginTitle.setOnClickListener(this)
        userInfoLayout.setOnClickListener(this)
        setting.setOnClickListener(this)
        // throttleFirst lets the first click in each one-second window through and drops the
        // others, so taps at 0 ms and 400 ms open the screen once. The subscribe call passes no
        // error handler.
        RxView.clicks(allBuy).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // "Logged in" means a non-empty token and a non-null userInfo. The same test
                    // guards every shortcut below.
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        // A userType of 1 gets a dialog with the noSupportBuy message and one
                        // button that only dismisses it. Any other type proceeds.
                        if(userInfo?.userType == 1){
                            showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                            }, null, true)
                        }else{
                            // This shortcut passes index 0 to BuyOrderListActivity.start. The four
                            // order shortcuts below pass 1 to 4 in layout order.
                            BuyOrderListActivity.start(context, 0)
                        }
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // Same login and userType gate as allBuy, passing 1.
        RxView.clicks(toPayLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        if(userInfo?.userType == 1){
                            showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                            }, null, true)
                        }else{
                            BuyOrderListActivity.start(context, 1)
                        }
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // Same gate, passing 2.
        RxView.clicks(toSendLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        if(userInfo?.userType == 1){
                            showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                            }, null, true)
                        }else{
                            BuyOrderListActivity.start(context, 2)
                        }
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // Same gate, passing 3.
        RxView.clicks(toReceiveLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        if(userInfo?.userType == 1){
                            showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                            }, null, true)
                        }else{
                            BuyOrderListActivity.start(context, 3)
                        }
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // Same gate, passing 4.
        RxView.clicks(toAuthLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        if(userInfo?.userType == 1){
                            showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                            }, null, true)
                        }else{
                            BuyOrderListActivity.start(context, 4)
                        }
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // The cart uses the same userType-1 block as the order shortcuts but opens
        // ShopCarActivity.
        RxView.clicks(shopCarLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        if(userInfo?.userType == 1){
                            showDialog(resources.getString(R.string.noSupportBuy), null, "确定", null, DialogInterface.OnClickListener { di, _ ->
                                di.dismiss()
                            }, null, true)
                        }else{
                            goActivity(ShopCarActivity::class.java)
                        }
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // This shortcut and the three after it only check login. They have no userType test, so
        // type-1 users can open them.
        RxView.clicks(myProdLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        goActivity(MyProdActivity::class.java)
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        RxView.clicks(myCollectLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        goActivity(MyCollectActivity::class.java)
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        RxView.clicks(sellReminderLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {
                        goActivity(SellReminderActivity::class.java)
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        RxView.clicks(myMessageLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (!TextUtils.isEmpty(token) && userInfo != null) {

                        goActivity(MessagesActivity::class.java)
                    } else {
                        goActivity(LoginActivity::class.java)
                    }
                }
        // Long presses are consumed without any action
        userInfoLayout.setOnLongClickListener { true }
    }

    override fun onClick(v: View) {
        // The when has no else branch, so clicks from any other view id are ignored.
        when(v.id){
            R.id.tvLoginTitle -> {
                // No login check is needed here: updateUserInfo makes this title INVISIBLE when
                // logged in, and invisible views receive no clicks.
                goActivity(LoginActivity::class.java)
            }
            R.id.userInfoLayout -> {
                if (!TextUtils.isEmpty(token) && userInfo != null) {
                    goActivity(UserInfoActivity::class.java)
                } else {
                    goActivity(LoginActivity::class.java)
                }
            }
            // Settings opens whether or not the user is logged in.
            R.id.setting -> {
                goActivity(SettingActivity::class.java)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // A missing token or user object leaves the screen in the logged-out state for both
        // updates below.
        token = PreferenceUtils.readStrConfig("token", context)
        userInfo = PreferenceUtils.readObjectConfig("userInfo", context, UserInfo::class.java)
        updateStatistics(!TextUtils.isEmpty(token) && userInfo != null)
        updateUserInfo(!TextUtils.isEmpty(token) && userInfo != null)
    }

    /**
     * Fragments shown or hidden through a transaction do not get onResume, so the same refresh is
     * repeated here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change to visible refreshes. Hiding leaves the views as they are.
        if (!hidden) {
            token = PreferenceUtils.readStrConfig("token", context)
            userInfo = PreferenceUtils.readObjectConfig("userInfo", context, UserInfo::class.java)
            updateStatistics(!TextUtils.isEmpty(token) && userInfo != null)
            updateUserInfo(!TextUtils.isEmpty(token) && userInfo != null)
        }
    }

    private fun updateStatistics(isLogin: Boolean) {
        if(isLogin){
            // Existing badges stay as they are until the presenter answers through
            // setMineStatistics.
            mPresenter.getMineStatistics()
        }else{
            // All six badges are hidden but keep their old text. setMineStatistics rewrites the
            // text before showing any badge again.
            toPayBadge.visibility = View.GONE
            toSendBadge.visibility = View.GONE
            toReceiveBadge.visibility = View.GONE
            toAuthBadge.visibility = View.GONE
            sellReminderNum.visibility = View.GONE
            msgBadge.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUserInfo(isLogin: Boolean) {
        if(isLogin){
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            tvLoginTitle.visibility = View.INVISIBLE
            userNick.visibility = View.VISIBLE
            userID.visibility = View.VISIBLE
            // A local copy of the mutable field, so every line below reads the same object.
            val info = userInfo
            userNick.text = info?.nick
            // TextUtils.isEmpty treats both null and "" as empty, so a missing authId shows the
            // notSet label after the authId prefix.
            if(TextUtils.isEmpty(info?.authId)){
                userID.text = resources.getString(R.string.authId) + ":" + resources.getString(R.string.notSet)
            }else{
                userID.text = resources.getString(R.string.authId) + ":" + info?.authId
            }
            // The same icon fills both the avatar and the background image, with the avater mipmap
            // as placeholder and error image.
            GlideLoader.Load(context, info?.icon, userAvatar, RequestOptions().error(R.mipmap.avater).placeholder(R.mipmap.avater))
            GlideLoader.Load(context, info?.icon, img_bg, RequestOptions().error(R.mipmap.avater).placeholder(R.mipmap.avater))
        }else{
            tvLoginTitle.visibility = View.VISIBLE
            userNick.visibility = View.INVISIBLE
            userID.visibility = View.INVISIBLE
            // Resource id 0 clears the images so the last user's picture does not remain after
            // logout.
            img_bg.setImageResource(0)
            userAvatar.setImageResource(0)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setMineStatistics(statistics: MineStatistics) {
        // Each badge is visible only when its count is above zero, but its text is always set. For
        // example, pendingPayment 3 shows "3", while 0 hides the badge with text "0".
        toPayBadge.visibility = if (statistics.pendingPayment > 0) View.VISIBLE else View.GONE
        toPayBadge.text = statistics.pendingPayment.toString()
        toSendBadge.visibility = if (statistics.toBeShipped > 0) View.VISIBLE else View.GONE
        toSendBadge.text = statistics.toBeShipped.toString()
        toReceiveBadge.visibility = if (statistics.waitForReceiving > 0) View.VISIBLE else View.GONE
        toReceiveBadge.text = statistics.waitForReceiving.toString()
        toAuthBadge.visibility = if (statistics.unauthentic > 0) View.VISIBLE else View.GONE
        toAuthBadge.text = statistics.unauthentic.toString()
        sellReminderNum.visibility = if (statistics.sellRemindCount > 0) View.VISIBLE else View.GONE
        sellReminderNum.text = statistics.sellRemindCount.toString()
        // msgBadge only has its visibility toggled; its text is never set here.
        msgBadge.visibility = if (statistics.sysMsgTotal > 0) View.VISIBLE else View.GONE

    }
}
