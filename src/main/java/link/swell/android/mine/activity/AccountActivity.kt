/*
 * Runs the account and security screen and acts as the view for AliPayPresenter. On start it
 * fetches the user info. showUserInfo sets the ifBound flag from that info and draws the Alipay
 * toggle icon. Tapping the toggle uses ifBound to choose between a confirm-then-unbind dialog and
 * opening the binding page. A successful return from that page fetches the user info again so the
 * icon updates. The other rows open the password, phone and language pages.
 */
package link.swell.android.mine.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.UserInfo
import link.swell.android.mine.contract.AliPayContract
import link.swell.android.mine.presenter.AliPayPresenter
import link.swell.android.utils.PreferenceUtils

class AccountActivity : BaseActivity(), View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AliPayContract.View {

    companion object {
        /**
         * Request code that marks results coming back from AliPayAccountActivity.
         */
        const val REQUEST_BIND = 1001
    }

    /**
     * True while an Alipay account is bound. showUserInfo sets it, and unbound() clears it. It
     * decides what a tap on the toggle does.
     */
    private var ifBound: Boolean = false
    private lateinit var mPresenter: AliPayContract.Presenter

    override fun init() {
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(resources.getString(R.string.AccountsAndSecurity))
        mPresenter = AliPayPresenter(this, this)
        // The progress dialog is shown before the request starts, so the screen shows work in
        // progress until the user info arrives.
        showProgressDialog()
        mPresenter.getUserInfo()
    }

    override fun registerEvents() {
        super.registerEvents()

        // The title bar's back view reports to onClick, which handles it under the id title_back.
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(this)
        findViewById<TextView>(R.id.tvModifyPwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvMobilePhone).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLanguage).setOnClickListener(this)
        findViewById<Switch>(R.id.wxSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.wbSwitch).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.insSwitch).setOnCheckedChangeListener(this)
        findViewById<ImageView>(R.id.aliPaySwitch).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.aliPayAccount).setOnClickListener(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun showUserInfo(userInfo: UserInfo) {
        // An empty or null alipayAccount means no account is bound. For example, "" gives false
        // and the unchecked icon.
        ifBound = !TextUtils.isEmpty(userInfo.alipayAccount)
        findViewById<ImageView>(R.id.aliPaySwitch).setImageResource(if (ifBound) R.mipmap.icon_checked
        else R.mipmap.icon_unchecked)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.aliPayAccount -> {
                startActivityForResult(Intent(this, AliPayAccountActivity::class.java), REQUEST_BIND)
            }
            R.id.aliPaySwitch -> {
                // When an account is bound, the user must confirm before unbindAlipay is sent. The
                // positive button shows progress, starts the unbind, and closes the dialog. The
                // negative button only closes it.
                if (ifBound) {
                    showDialog("解绑支付宝", "解绑后，我们将无法为你支付商品款，请谨慎选择", "解绑", "取消",
                            DialogInterface.OnClickListener { di, _ ->
                                showProgressDialog()
                                mPresenter.unBindAlipay()
                                di.dismiss()
                            }, DialogInterface.OnClickListener { di, _ -> di.dismiss() }, true)
                } else {
                    // When no account is bound, the toggle opens the binding page, the same as
                    // tapping the account row.
                    startActivityForResult(Intent(this, AliPayAccountActivity::class.java), REQUEST_BIND)
                }
            }

            R.id.title_back -> {
                onBackPressed()
            }
            R.id.tvLanguage -> {
                goActivity(SelectLanguageActivity::class.java)
            }
            R.id.tvMobilePhone -> {
                //判断是否绑定过手机号，绑定过就跳转手机号页面
                val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
                if (TextUtils.isEmpty(userInfo.mobile)) {
                    //未绑定
                    goActivity(BindPhoneActivity::class.java)
                } else {
                    //已绑定
                    goActivity(MobilePhoneActivity::class.java)
                }
            }
            R.id.tvModifyPwd -> {
                goActivity(ModifyPwdActivity::class.java)
            }
        }
    }

    /**
     * Called once unbinding succeeds. It resets the flag and icon here, without fetching the user
     * info again.
     */
    override fun unbound() {
        ifBound = false
        findViewById<ImageView>(R.id.aliPaySwitch).setImageResource(R.mipmap.icon_unchecked)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for REQUEST_BIND fetches the info again. A cancelled bind leaves the
        // flag and icon as they were.
        if (requestCode == REQUEST_BIND && resultCode == Activity.RESULT_OK) {
            showProgressDialog()
            mPresenter.getUserInfo()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    }

}
