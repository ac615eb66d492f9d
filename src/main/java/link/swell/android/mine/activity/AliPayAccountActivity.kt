/*
 * Screen where the user binds an Alipay account and real name. init shows a progress dialog and
 * asks the presenter for the user's info. The presenter answers through showUserInfo, which fills
 * both fields, and through bound once binding succeeds. Focus listeners switch each field between
 * an inline prompt and a floating label. The title bar's commit button checks both trimmed fields
 * before passing them to bindAlipay.
 */
package link.swell.android.mine.activity

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_modify_alipay_account.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.UserInfo
import link.swell.android.mine.contract.AlipayAccountContract
import link.swell.android.mine.presenter.AliPayAccountPresenter
import link.swell.android.utils.CheckFormatUtils

/**
 *    desc   : 绑定支付宝账号
 */
class AliPayAccountActivity : BaseActivity(), AlipayAccountContract.View, View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_alipay_account
    }

    private lateinit var mPresenter: AlipayAccountContract.Presenter

    override fun init() {
        titleBar.setTitleText("绑定支付宝")
        titleBar.setShareImage(R.mipmap.icon_commit)
        showProgressDialog()
        // Must be assigned before getUserInfo runs and before any commit click reads this lateinit
        // field, which throws if read while unassigned.
        mPresenter = AliPayAccountPresenter(this, this)
        mPresenter.getUserInfo()
        accountLayout.setHintTextAppearance(R.style.hintAppearance)
        nameLayout.setHintTextAppearance(R.style.hintAppearance)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(this)
        titleBar.setShareClickListener(this)
        // If the field loses focus while blank after trimming, the prompt shows inside it and the
        // floating label is cleared. In every other case, including gaining focus, the label shows
        // and the inner hint is cleared, so the two never show together.
        account.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    val s = account.text.toString()
                    if (s.trim().isEmpty()) {
                        account.hint = "请输入支付宝账号"
                        accountLayout.hint = ""
                        return
                    }
                }
                account.hint = ""
                accountLayout.hint = "支付宝账号"
            }
        }
        name.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (!hasFocus) {
                    val s = name.text.toString()
                    if (s.trim().isEmpty()) {
                        name.hint = "请输入真实姓名"
                        nameLayout.hint = ""
                        return
                    }
                }
                nameLayout.hint = "真实姓名"
                name.hint = ""
            }
        }
        // Focusing name and then account makes name lose focus, so both fields start in the hint
        // state that matches their content.
        name.requestFocus()
        account.requestFocus()
        // Whenever FilterChinese changes the text, the field is replaced with the filtered result
        // and the cursor moves to the end. That setText fires this handler again, which then stops
        // because the text no longer changes.
        RxTextView.textChanges(name).subscribe { content ->
            val s = content.toString()
            val str = CheckFormatUtils.FilterChinese(s)
            if (!TextUtils.equals(s, str)) {
                name.setText(str)
                name.setSelection(str.length)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> {
                onBackPressed()
            }
            R.id.title_share -> {
                val accountContent = account.text.toString().trim()
                val userNameContent = name.text.toString().trim()
                // Checks run in order, so an empty account is reported before an empty name, and
                // bindAlipay only ever gets two non-blank trimmed values.
                when {
                    TextUtils.isEmpty(accountContent) -> {
                        ToastShort("请输入支付宝账号")
                        return
                    }
                    TextUtils.isEmpty(userNameContent) -> {
                        ToastShort("请输入姓名")
                        return
                    }
                    else -> mPresenter.bindAlipay(accountContent, userNameContent)
                }
            }
        }
    }

    override fun showUserInfo(userInfo: UserInfo) {
        account.setText(userInfo.alipayAccount)
        name.setText(userInfo.realName)

        // Ending focus on the title bar makes both fields lose focus, so a field filled from
        // userInfo shows its label and a blank one shows its prompt.
        name.requestFocus()
        account.requestFocus()
        titleBar.requestFocus()
    }

    override fun bound() {
        ToastShort("绑定成功")
        setResult(RESULT_OK)
        finish()
    }
}
