/*
 * Logs a user in with a phone number and an SMS verification code. registerEvents wires every
 * click to onClick and attaches text watchers that recolor the underlines, the get-code text and
 * the login button as the user types. onClick validates the input and passes it to
 * LoginByIdentifyPresenter, which reports back through getIdentifyCodeSuccess or loginSuccess. A
 * successful code request starts the TimeCount countdown, which keeps the get-code button
 * unclickable until it finishes, and onDestroy cancels it. The country code comes back from
 * CountryCodeActivity through onActivityResult and decides whether the "+86" phone format check
 * applies.
 */
package link.swell.android.login.activity

import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.activity_login_identify.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.login.contract.LoginByIdentifyContract
import link.swell.android.login.presenter.LoginByIdentifyPresenter
import link.swell.android.utils.CheckFormatUtils

/**
 * Serves as the single click listener for all buttons and as the contract View that the presenter
 * calls back.
 */
class LoginByIdentifyActivity : BaseActivity(), View.OnClickListener, LoginByIdentifyContract.View {

    companion object {
        /**
         * Intent extra read in init; if the caller omits it, FROM_COMMON is used.
         */
        const val FROM_KEY = "from"
        /**
         * Request code for the country picker; onActivityResult acts only on results carrying this
         * code.
         */
        const val REQUEST_CODE = 1

        /**
         * loginSuccess closes the screen only when from equals this value.
         */
        const val FROM_COMMON = 0
    }

    private var from: Int = FROM_COMMON
    private lateinit var mPresenter: LoginByIdentifyPresenter
    private var timeCount: TimeCount? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login_identify
    }

    override fun init() {
        titleBar.setRightText(resources.getString(R.string.signUp))
        title_right.setTextColor(mContext.resources.getColor(R.color.color_theme))
        title_right.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
        titleBar.setBackImage(R.mipmap.icon_finish)
        // Because mPresenter is lateinit, onClick would throw UninitializedPropertyAccessException
        // if it reached the presenter before this line had run.
        mPresenter = LoginByIdentifyPresenter(this, this)
        // Counts down 60 seconds with a tick every 500 ms; it is created here but started only in
        // getIdentifyCodeSuccess.
        timeCount = TimeCount(60000, 500)

        from = intent.getIntExtra(FROM_KEY, FROM_COMMON)

    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(this)
        titleBar.setRightClickListener(this)
        tv_login.setOnClickListener(this)
        qqLogin.setOnClickListener(this)
        wxLogin.setOnClickListener(this)
        instagramLogin.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        loginByAnther.setOnClickListener(this)
        tv_country.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        // When the field loses focus while empty, the inline hint returns and the floating label
        // clears; in every other case the label shows and the inline hint clears.
        et_phone.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (et_phone.text.toString().trim().isEmpty()) {
                    et_phone.hint = resources.getString(R.string.phoneHint)
                    layout_phone.hint = ""
                    return@OnFocusChangeListener
                }
            }
            et_phone.hint = ""
            layout_phone.hint = resources.getString(R.string.phone)
        }
        et_code.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (et_code.text.toString().trim().isEmpty()) {
                    et_code.hint = resources.getString(R.string.verifyCodeHint)
                    layout_code.hint = ""
                    return@OnFocusChangeListener
                }
            }
            et_code.hint = ""
            layout_code.hint = resources.getString(R.string.verifyCode)
        }
        // Focusing et_code and then et_phone runs both focus listeners once, which sets the
        // initial hint state of both fields and leaves et_phone focused.
        et_code.requestFocus()
        et_phone.requestFocus()

        //验证码和电话号码的监听
        val phoneObservable = RxTextView.textChanges(et_phone)
        val codeObservable = RxTextView.textChanges(et_code)
        // textChanges emits the current text as soon as it is subscribed, so these colors are set
        // before the user types anything.
        phoneObservable.subscribe { t ->
            if (t.toString().trim().isEmpty()) {
                //手机号为空，获取验证码按钮置灰
                iv_clear.visibility = View.GONE
                phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                tv_get_code.setTextColor(mContext.resources.getColor(R.color.color_666666))
            } else {
                iv_clear.visibility = View.VISIBLE
                //+86时校验手机号格式,其他地区不做校验
                if (TextUtils.equals(tv_country.text.toString().trim(), "+86")) {
                    if (CheckFormatUtils.isMobile(t.toString().trim())) {
                        phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                        tv_get_code.setTextColor(mContext.resources.getColor(R.color.color_theme))
                    } else {
                        phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                        tv_get_code.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    }
                } else {
                    phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                    tv_get_code.setTextColor(mContext.resources.getColor(R.color.color_theme))
                }
            }
        }
        codeObservable.subscribe {
            if (it.toString().trim().isEmpty()) {
                identifyLine.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                identifyLine.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
        }
        // combineLatest emits once both sources have emitted, which happens immediately here. For
        // example, phone "138" with an empty code gives false, so the button gets a gray
        // background and white text.
        Observable.combineLatest(phoneObservable, codeObservable,
            BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 ->
                return@BiFunction if (t1.toString().trim().isNotEmpty() && t2.toString().trim().isNotEmpty()) {
                    true
                } else {
                    false
                }
            }).subscribe {
                tv_login.background = if (it) ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme) else ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray)
                tv_login.setTextColor(ContextCompat.getColor(mContext, if (it) R.color.color_golden else R.color.white))
            }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> {
                finish()
            }
            R.id.title_right -> {
                goActivity(RegisterActivity::class.java)
            }
            R.id.loginByAnther -> {
                goActivity(LoginActivity::class.java)
                finish()
            }
            R.id.qqLogin -> {
                ToastShort("QQ login")
            }
            R.id.wxLogin -> {
                ToastShort("wechat login")
            }
            R.id.instagramLogin -> {
                ToastShort("instagram login")
            }
            R.id.tv_country -> {
                startActivityForResult(Intent(mContext, CountryCodeActivity::class.java),
                    REQUEST_CODE)
            }
            // Checks run in this order: empty phone, then the "+86" format, then empty code. The
            // first failure shows a toast and returns before the progress dialog appears.
            R.id.tv_login -> {
                val countryCode = tv_country.text.toString().trim()
                val phone = et_phone.text.toString().trim()
                val code = et_code.text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    ToastShort(resources.getString(R.string.phoneHint))
                    return
                }
                if (TextUtils.equals("+86", countryCode) &&
                    !CheckFormatUtils.isMobile(phone)) {
                    ToastShort(resources.getString(R.string.phoneIsIncorrect))
                    return
                }
                if (TextUtils.isEmpty(code)) {
                    ToastShort(resources.getString(R.string.verifyCodeHint))
                    return
                }
                showProgressDialog()
                mPresenter.loginByIdentifyCode(countryCode, phone, code)
            }
            R.id.iv_clear -> {
                et_phone.setText(null)
            }
            // The trimmed phone is sent as typed; unlike tv_login, this branch runs no empty or
            // format check.
            R.id.tv_get_code -> {
                showProgressDialog()
                val countryCode = tv_country.text.toString().trim()
                mPresenter.getIdentifyCodeByPhoneLogin(countryCode, et_phone.text.toString().trim())
            }
            else -> {
            }
        }
    }

    /**
     * The presenter calls this once the code has been sent. It starts the countdown and makes
     * get-code unclickable until TimeCount.onFinish restores it.
     */
    override fun getIdentifyCodeSuccess() {
        timeCount?.start()
        tips.visibility = View.VISIBLE
        tv_get_code.isClickable = false
    }

    /**
     * For any other from value the activity stays open after login.
     */
    override fun loginSuccess(userInfo: UserInfo) {
        if(from == FROM_COMMON){
            finish()
        }
    }

    /**
     * resultCode is ignored, so any returned Intent that carries "countryCode" updates tv_country.
     * Changing the country does not rerun the phone watcher, so the colors follow the new code
     * only after the phone text next changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && data != null) {
            val countryCode = data.getStringExtra("countryCode")
            countryCode?.apply {
                tv_country.text = countryCode
            }
        }
    }

    /**
     * It is an inner class so its callbacks can reach the activity's views and resources.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {//参数依次为总时长,和计时的时间间隔
        override fun onFinish() {//计时完毕时触发
            // Restores the button label and clickability and hides the tips shown when the code
            // was sent.
            tv_get_code.text = resources.getString(R.string.getCode)
            tv_get_code.isClickable = true
            tips.visibility = View.INVISIBLE
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Integer division with an 800 ms offset gives the displayed seconds: 59500 becomes
            // 60300 / 1000 = 60, 59000 becomes 59, and 200 becomes 1.
            val count = ((millisUntilFinished + 800) / 1000).toString()
            tv_get_code.text = String.format(resources.getString(R.string.verifyCodeCountdown, count))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks that would otherwise update views after the activity is
        // destroyed.
        timeCount?.cancel()
        timeCount = null
    }

}
