/*
 * Runs a phone-number and verification-code login screen. Text-change streams from the phone and
 * code fields set the underline colours, tip visibility and login button style as the user types.
 * Taps validate the input and pass code or login requests to the presenter, which calls back
 * getIdentifyCodeSuccess or loginSuccess. A countdown timer created in init keeps the get-code
 * control unclickable for 60 seconds after a code is sent. The country code picked in
 * CountryCodeActivity comes back through onActivityResult and decides whether the phone number
 * must pass the "+86" mobile format check.
 */
package link.swell.android.login.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.support.design.widget.TextInputEditText
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.login.contract.LoginByIdentifyContract
import link.swell.android.login.presenter.LoginByIdentifyPresenter
import link.swell.android.utils.CheckFormatUtils
import link.swell.android.utils.LogUtil
import link.swell.android.webview.WebViewActivity

class MarsLoginActivity: BaseActivity(), View.OnClickListener, LoginByIdentifyContract.View {

    /**
     * Built in init with this activity as its view; it serves both the get-code and the login
     * requests.
     */
    private lateinit var mPresenter: LoginByIdentifyPresenter
    /**
     * Nullable so that onDestroy can cancel it and drop the reference.
     */
    private var timeCount: TimeCount?= null

    override fun init() {
        mPresenter = LoginByIdentifyPresenter(this, this)
        // Runs for 60000 ms in total and ticks every 500 ms.
        timeCount = TimeCount(60000, 500)
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // The status bar colour and these layout flags are only applied on Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.BLACK
            val decorView = window.decorView
            // These flags let the layout extend behind the status bar.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mars_login
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_country).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.finish).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvPolicy).setOnClickListener(this)
        findViewById<TextInputEditText>(R.id.et_code).requestFocus()
        // The phone field asks for focus after the code field, so the phone field is the one that
        // keeps it.
        findViewById<EditText>(R.id.et_phone).requestFocus()

        // textChanges emits the current text as soon as it is subscribed to and then emits on
        // every edit, so each subscriber below styles the screen at once.
        val phoneObservable = RxTextView.textChanges(findViewById(R.id.et_phone))
        val codeObservable = RxTextView.textChanges(findViewById(R.id.et_code))
        phoneObservable.subscribe {
            if (it.toString().trim().isEmpty()){
                findViewById<ImageView>(R.id.iv_clear).visibility = View.GONE
                findViewById<View>(R.id.phoneLine).setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                findViewById<TextView>(R.id.tv_get_code).setTextColor(mContext.resources.getColor(R.color.color_666666))
                findViewById<TextView>(R.id.phoneTip).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                val countryCode =findViewById<TextView>(R.id.tv_country).text.toString().trim()
                // Only "+86" numbers are checked with CheckFormatUtils.isMobile. For any other
                // country code, non-blank input counts as valid.
                if (TextUtils.equals(countryCode, "+86")) {
                    if (CheckFormatUtils.isMobile(it.toString().trim())){
                        findViewById<View>(R.id.phoneLine).setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                        findViewById<TextView>(R.id.tv_get_code).setTextColor(mContext.resources.getColor(R.color.color_theme))
                        findViewById<TextView>(R.id.phoneTip).visibility = View.INVISIBLE
                    }else{
                        findViewById<View>(R.id.phoneLine).setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                        findViewById<TextView>(R.id.tv_get_code).setTextColor(mContext.resources.getColor(R.color.color_666666))
                        findViewById<TextView>(R.id.phoneTip).visibility = View.VISIBLE
                    }
                }else
                {
                    findViewById<View>(R.id.phoneLine).setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                    findViewById<TextView>(R.id.tv_get_code).setTextColor(mContext.resources.getColor(R.color.color_theme))
                    findViewById<TextView>(R.id.phoneTip).visibility = View.INVISIBLE
                }

            }
        }

        // An empty code shows the tip and a grey underline. Any non-blank code switches to the
        // theme colour.
        codeObservable.subscribe {
            if (it.toString().trim().isEmpty()){
                findViewById<View>(R.id.identifyLine).setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
                findViewById<TextView>(R.id.identifyCodeTip).visibility = View.VISIBLE
            }else{
                findViewById<View>(R.id.identifyLine).setBackgroundColor(resources.getColor(R.color.color_theme))
                findViewById<TextView>(R.id.identifyCodeTip).visibility = View.INVISIBLE
            }
        }

        // Emits only after both fields have emitted, and after that on each change to either
        // field. The result is true when both fields are non-blank. It does not check the phone
        // format.
        val combineLatest = Observable.combineLatest(phoneObservable, codeObservable, BiFunction { t1: CharSequence, t2: CharSequence ->
            t1.toString().trim().isNotEmpty() && t2.toString().trim().isNotEmpty()
        })

         // True gives the theme background with golden text, and false gives the grey background
         // with white text.
         combineLatest.subscribe {
            findViewById<TextView>(R.id.tv_login).background = if (it) ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme) else ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray)
             findViewById<TextView>(R.id.tv_login).setTextColor(ContextCompat.getColor(mContext, if (it) R.color.color_golden else R.color.white))
        }

        // The first empty emissions above made both tips visible, so they are hidden here to open
        // the screen without tips.
        findViewById<TextView>(R.id.phoneTip).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.identifyCodeTip).visibility = View.INVISIBLE
        LogUtil.d("Lee", "registerEvents")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.finish -> onBackPressed()
            // Clearing the text also goes through the phone stream, which hides this clear icon
            // again.
            R.id.iv_clear -> findViewById<EditText>(R.id.et_phone).setText(null)
            R.id.tvPolicy -> WebViewActivity.start(this,
                "用户使用协议 — 火星空间站",
                "https://api.company.example/html/hx/agreement.html")
            // The chosen code is read back in onActivityResult under REQUEST_CODE.
            R.id.tv_country -> startActivityForResult(Intent(mContext, CountryCodeActivity::class.java),
                REQUEST_CODE
            )
            R.id.tv_get_code -> {
                val country = findViewById<TextView>(R.id.tv_country).text.toString().trim()
                val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                // The first failing check shows a toast and stops; the request is sent only when
                // the phone is non-blank and, for "+86", passes the mobile format check.
                when {
                    TextUtils.isEmpty(phone) -> ToastShort(resources.getString(R.string.phoneHint))
                    TextUtils.equals("+86", country) && !CheckFormatUtils.isMobile(phone) -> ToastShort(resources.getString(R.string.phoneIsIncorrect))
                    else -> {
                        // The progress dialog is shown before the presenter request starts.
                        showProgressDialog()
                        mPresenter.getIdentifyCodeByPhoneLogin(country,phone)
                    }
                }
            }
            R.id.tv_login -> {
                val country = findViewById<TextView>(R.id.tv_country).text.toString().trim()
                val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                val code = findViewById<TextInputEditText>(R.id.et_code).text.toString().trim()
                // Checks run in this order: empty phone, "+86" format, then empty code. The first
                // one that fails shows its toast, and nothing is sent.
                when {
                    TextUtils.isEmpty(phone) -> ToastShort(resources.getString(R.string.phoneHint))
                    TextUtils.equals("+86", country) && !CheckFormatUtils.isMobile(phone) -> ToastShort(resources.getString(R.string.phoneIsIncorrect))
                    TextUtils.isEmpty(code) -> ToastShort(resources.getString(R.string.verifyCodeHint))
                    else -> {
                        showProgressDialog()
                        mPresenter.loginByIdentifyCode(country, phone, code)
                    }
                }
            }
        }
    }

    /**
     * Called by the presenter once the code has been sent. The get-code control stays unclickable
     * until TimeCount.onFinish sets it clickable again.
     */
    override fun getIdentifyCodeSuccess() {
        timeCount?.start()
        ToastShort("验证码已发送")
        findViewById<TextView>(R.id.tv_get_code).isClickable = false
    }

    /**
     * Returns RESULT_OK with no data, so the caller only learns that login succeeded.
     */
    override fun loginSuccess(userInfo: UserInfo) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The country text is updated only for this request code, when an intent came back
        // carrying a countryCode extra.
        if (requestCode == REQUEST_CODE && data != null) {
            data.getStringExtra("countryCode")?.let {
                findViewById<TextView>(R.id.tv_country).text = it
            }
        }
    }

    /**
     * An inner class, so its callbacks can reach the activity's views and resources.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {//计时完毕时触发
            // Restores the get-code label and makes the control clickable again for a new request.
            findViewById<TextView>(R.id.tv_get_code).text = resources.getString(R.string.getCode)
            findViewById<TextView>(R.id.tv_get_code).isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            // Adding 800 before dividing rounds up a tick that fires a little early. For example,
            // 59500 ms left gives 60300 / 1000 = 60, and 200 ms left gives 1.
            findViewById<TextView>(R.id.tv_get_code).text = String.format(resources.getString(R.string.verifyCodeCountdown, ((millisUntilFinished + 800) / 1000).toString()))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from updating views after the activity has been destroyed.
        timeCount?.cancel()
        timeCount = null
    }

    companion object {
        /**
         * Used to request a result from CountryCodeActivity and to match that result in
         * onActivityResult.
         */
        const val REQUEST_CODE = 1
    }
}
