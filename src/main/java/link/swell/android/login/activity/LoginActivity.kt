/*
 * Runs the login screen: it reads an account and a password, checks them, and passes them to
 * LoginPresenter, which calls back into loginSuccess to close the screen with RESULT_OK. init sets
 * up the title bar, builds the presenter and reads the launch extra. registerEvents wires the
 * clicks, the floating hints and the RxBinding text streams that recolour the underlines and the
 * login button. QQ and WeChat go through UMShareAPI, whose results only arrive because
 * onActivityResult forwards them. mPresenter is lateinit, so init must have run before a login
 * click reaches onClick.
 */
package link.swell.android.login.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlinx.android.synthetic.main.activity_login.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.UserInfo
import link.swell.android.login.contract.LoginContract
import link.swell.android.login.presenter.LoginPresenter

/**
 * 登录页
 */
class LoginActivity : BaseActivity(), View.OnClickListener, LoginContract.View {

    /**
     * Holds the int extra under FROM_KEY, or 0 when the launching Intent has none.
     */
    private var from = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    private lateinit var mPresenter: LoginPresenter

    companion object {
        /**
         * Extra key that callers put on the Intent that starts this activity; init reads it back
         * into from.
         */
        const val FROM_KEY = "from"
    }

    override fun init() {
        //设置title
        titleBar.setRightText(resources.getString(R.string.signUp))
        title_right.setTextColor(mContext.resources.getColor(R.color.color_theme))
        title_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleBar.setBackImage(R.mipmap.icon_finish)
        // The activity is passed both as the context and as the LoginContract.View, so a
        // successful login comes back through loginSuccess.
        mPresenter = LoginPresenter(this, this)
        //获取值
        from = intent.getIntExtra(FROM_KEY, 0)

    }

    override fun registerEvents() {
        super.registerEvents()
        //注册监听
        titleBar.setBackClickListener(this)
        titleBar.setRightClickListener(this)
        tv_login.setOnClickListener(this)
        findPassword.setOnClickListener(this)
        qqLogin.setOnClickListener(this)
        wxLogin.setOnClickListener(this)
        instagramLogin.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        loginByAnther.setOnClickListener(this)
        // The hint moves between the field and its layout. When the field loses focus while blank
        // after trim, the hint goes inside the field and the floating label is cleared. In every
        // other case the field hint is cleared and the layout shows the label. For example,
        // focusing an empty field shows the label above it.
        et_phone.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && et_phone.text.toString().trim().isEmpty()) {
                et_phone.hint = resources.getString(R.string.accountHint)
                phoneLayout.hint = ""
            } else {
                et_phone.hint = ""
                phoneLayout.hint = resources.getString(R.string.account)
            }
        }

        et_password.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && et_password.text.toString().trim().isEmpty()) {
                et_password.hint = resources.getString(R.string.passwordHint)
                passwordLayout.hint = ""
            } else {
                et_password.hint = ""
                passwordLayout.hint = resources.getString(R.string.password)
            }
        }

        // 依次获取焦点，触发两个输入框的提示文字设置，最终焦点停在手机号输入框
        et_password.requestFocus()
        et_phone.requestFocus()

        //输入框监听
        val user_name_ob = RxTextView.textChanges(et_phone)
        val password_ob = RxTextView.textChanges(et_password)
        // textChanges emits the current text as soon as it is subscribed, so the clear button and
        // underline are set before any typing. Whitespace-only text counts as empty, which hides
        // the clear button and greys the line.
        user_name_ob.subscribe {
            if (it.toString().trim().isEmpty()) {
                iv_clear.visibility = View.GONE
                phoneLine.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                iv_clear.visibility = View.VISIBLE
                phoneLine.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
        }

        password_ob.subscribe {
            if (it.toString().trim().isEmpty()) {
                passwordLine.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                passwordLine.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
        }

        // combineLatest emits only after both streams have emitted, and both emit their initial
        // text, so the button is styled at start. The themed look needs only non-blank fields with
        // no length rule. For example, "abc" with "1234" looks enabled, yet a click is still
        // rejected by the 8-character check in onClick.
        Observable.combineLatest(user_name_ob, password_ob, BiFunction<CharSequence, CharSequence, Boolean>
        { t1, t2 ->
            t1.toString().trim().isNotEmpty() && t2.toString().trim().isNotEmpty()
        }).subscribe {
            tv_login.background =
                (if (it) ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme) else ContextCompat.getDrawable(
                    mContext,
                    R.drawable.bg_login_gray
                ))

            tv_login.setTextColor(ContextCompat.getColor(mContext, if (it) R.color.color_golden else R.color.white))

        }

    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.title_back -> {
                finish()

            }
            //登录
            R.id.tv_login -> {
                // Both values are trimmed, so input made only of spaces fails the empty checks
                // below.
                val user = et_phone.text.toString().trim()
                val password = et_password.text.toString().trim()
                //用户名检查
                if (TextUtils.isEmpty(user)) {
                    ToastShort(resources.getString(R.string.accountHint))
                    return
                }
                //密码检查
                if (TextUtils.isEmpty(password)) {
                    ToastShort(resources.getString(R.string.passwordHint))
                    return
                }
                //密码小于8位
                if (password.length < 8) {
                    ToastShort(resources.getString(R.string.passwordLengthIsIncorrect))
                    return
                }
                showProgressDialog()
                mPresenter.login(user, password)
            }
            //忘记密码
            R.id.findPassword -> {
                goActivity(ResetPwdActivity::class.java)
            }
            //清空输入内容
            R.id.iv_clear -> {
                // Setting null clears the field. textChanges then emits empty text, which hides
                // this button and greys the phone underline.
                et_phone.setText(null)
            }
            //跳转注册页面
            R.id.title_right -> {
                goActivity(RegisterActivity::class.java)
            }
            //qq登录
            R.id.qqLogin -> {
                val umShareAPI = UMShareAPI.get(mContext)
                // getPlatformInfo runs the QQ authorization. Its callbacks only fire if
                // onActivityResult forwards the result, and on success the toast shows the
                // returned user map as JSON.
                umShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, object : UMAuthListener {
                    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                        ToastShort("成功：" + Gson().toJson(p2))
                    }

                    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                        ToastShort("取消")
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                        ToastShort("失败：" + p2?.message)
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }
                })
            }

            //微信登录
            R.id.wxLogin -> {
                UMShareAPI.get(mContext).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                        ToastShort("成功：" + Gson().toJson(p2))
                    }

                    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                        ToastShort("取消")
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                        ToastShort("失败：" + p2?.message)
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }
                })
            }

            //instagram登录
            R.id.instagramLogin -> {
                ToastShort("instagram log in")
            }
            //手机验证码登录
            R.id.loginByAnther -> {
                // Finishing after starting the code-login screen means Back from there does not
                // return here.
                goActivity(LoginByIdentifyActivity::class.java)
                finish()
            }
            else -> {
            }

        }
    }

    /**
     * 登录成功
     */
    override fun loginSuccess(userInfo: UserInfo) {
        // Tells the caller that started this screen for a result that login succeeded; userInfo
        // itself is not used here.
        setResult(RESULT_OK)
        finish()
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to UMShareAPI, so the QQ and WeChat listeners above
        // receive their onComplete, onCancel or onError call.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * 修改登录按钮的背景状态
     */
    fun changeLoginStatus() {
        // Uses the same rule as the click handler: both fields non-blank after trim and a password
        // of at least 8 characters. For example, "user" with "1234567" gets the grey background,
        // and adding one more character turns it to the theme background.
        val user = et_phone.text.toString().trim()
        val password = et_password.text.toString().trim()
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password) && password.length >= 8) {
            tv_login.background = ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme)
        } else {
            tv_login.background = ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray)
        }
    }
}
