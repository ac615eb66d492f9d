/*
 * Runs the screen for resetting the login password either by phone number or by email, each
 * through a verification code. `init` creates the presenter, inflates the two pages into the pager
 * and builds the two countdown timers. `registerEvents` must run after that, since it reads the
 * `lateinit` views assigned in `initViewPager`. Text-change streams restyle each field's underline
 * and the submit button. `onClick` checks the input before handing it to `ResetPwdPresenter`. The
 * success callbacks start a countdown that locks the matching get-code button until the countdown
 * finishes.
 */
package link.swell.android.login.activity

import android.content.Intent
import android.os.CountDownTimer
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.base.adapter.BasePagerAdapter
import link.swell.android.login.contract.ResetPwdContract
import link.swell.android.login.presenter.ResetPwdPresenter
import link.swell.android.utils.CheckFormatUtils

/**
 * 重置登录密码页面
 */
class ResetPwdActivity : BaseActivity(), View.OnClickListener, ResetPwdContract.View {

    /**
     * Holds exactly two pages: index 0 is the phone page and index 1 the email page. Every
     * `currentItem` check, `setCurrentItem` call and radio-tab mapping in this class relies on
     * that order.
     */
    private val mPagerViews = ArrayList<View>()
    private lateinit var mPresenter: ResetPwdPresenter
    /**
     * Both timers are created in `init` and cancelled and nulled in `onDestroy`, so the safe calls
     * guard against use after destruction.
     */
    private var phoneTimeCount: PhoneTimeCount? = null
    private var emailTimeCount: EmailTimeCount? = null

    // 手机号重置
    private lateinit var tv_country: TextView
    /**
     * The phone-page views live in the inflated page layout, not in the activity layout. They are
     * looked up from that page view in `initViewPager`, and the activity's own `findViewById` is
     * not used for them.
     */
    private lateinit var et_phone: EditText
    private lateinit var iv_clear1: ImageView
    private lateinit var et_code1: EditText
    private lateinit var tv_get_code1: TextView
    private lateinit var et_password1: EditText
    private lateinit var layout_phone: TextInputLayout
    private lateinit var phoneLine: View
    private lateinit var layout_code1: TextInputLayout
    private lateinit var identifyLine1: View
    private lateinit var layout_password1: TextInputLayout
    private lateinit var passwordLine1: View

    // 邮箱重置
    private lateinit var et_email: EditText
    /**
     * The email-page views, found the same way from the email page view.
     */
    private lateinit var iv_clear2: ImageView
    private lateinit var et_code2: EditText
    private lateinit var tv_get_code2: TextView
    private lateinit var et_password2: EditText
    private lateinit var layout_email: TextInputLayout
    private lateinit var emailLine: View
    private lateinit var layout_code2: TextInputLayout
    private lateinit var identifyLine2: View
    private lateinit var layout_password2: TextInputLayout
    private lateinit var passwordLine2: View

    override fun getLayoutId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun init() {
        // The presenter gets this activity both as the context and as the contract view whose
        // success callbacks it calls.
        mPresenter = ResetPwdPresenter(this, this)
        findViewById<BaseTitleBar>(R.id.titleBar).setBackImage(R.mipmap.icon_finish)
        findViewById<BaseTitleBar>(R.id.titleBar).setRightText(resources.getString(R.string.login))

        // Must run before `registerEvents` touches any of the page fields, or the `lateinit`
        // access throws.
        initViewPager()

        // The phone countdown lasts 60 s and the email countdown 180 s. Both tick every 500 ms, so
        // the label refreshes twice a second.
        phoneTimeCount = PhoneTimeCount(60000L, 500L)
        emailTimeCount = EmailTimeCount(180000L, 500L)
    }

    override fun registerEvents() {
        super.registerEvents()

        // 控制tab切换
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Selecting a tab enlarges and darkens its own label, dims the other one and moves
                // the pager. Moving the pager fires `onPageSelected`, which checks the same radio
                // button again. The round trip stops there because the target page is already
                // current.
                R.id.rb_email -> {
                    findViewById<RadioButton>(R.id.rb_email).textSize = 16F
                    findViewById<RadioButton>(R.id.rb_email).setTextColor(
                            mContext.resources.getColor(R.color.color_161616))

                    findViewById<RadioButton>(R.id.rb_phone).textSize = 14F
                    findViewById<RadioButton>(R.id.rb_phone).setTextColor(
                            mContext.resources.getColor(R.color.color_666666))

                    // Page 1 is the email page, matching the order pages were added in
                    // `initViewPager`.
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, true)
                }

                R.id.rb_phone -> {
                    findViewById<RadioButton>(R.id.rb_phone).textSize = 16F
                    findViewById<RadioButton>(R.id.rb_phone).setTextColor(
                            mContext.resources.getColor(R.color.color_161616))

                    findViewById<RadioButton>(R.id.rb_email).textSize = 14F
                    findViewById<RadioButton>(R.id.rb_email).setTextColor(
                            mContext.resources.getColor(R.color.color_666666))

                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, true)
                }
            }
        }

        // 控制viewPage滑动
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            // Only page selection matters here, so the scroll callbacks stay empty.
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Reached both from a swipe and from the radio listener's `setCurrentItem`. It keeps
            // the tab in step with a swipe and re-evaluates the submit style for the newly shown
            // page's fields.
            override fun onPageSelected(position: Int) {
                // 切换时，提示消失
                findViewById<TextView>(R.id.identifyTips).visibility = View.INVISIBLE
                when (position) {
                    0 -> {
                        // Checking the radio button runs the checked-change listener, which
                        // restyles the tab labels for a swipe that did not come from a tab tap.
                        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_phone)
                        // 切换viewPage时，提交按钮的状态
                        changeSubmitStatus()
                    }

                    1 -> {
                        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_email)
                        // 切换viewPage时，提交按钮的状态
                        changeSubmitStatus()
                    }
                }
            }
        })

        // 点击事件
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(this)
        findViewById<BaseTitleBar>(R.id.titleBar).setRightClickListener(this)

        tv_country.setOnClickListener(this)
        iv_clear1.setOnClickListener(this)
        tv_get_code1.setOnClickListener(this)
        iv_clear2.setOnClickListener(this)
        tv_get_code2.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        // 手机号输入焦点的变化
        et_phone.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // While focused, the field's own hint is cleared and the `TextInputLayout` shows
                // the label instead. On losing focus with blank text, the inline hint returns and
                // the layout label is cleared so the two never show together. Text that is only
                // spaces counts as blank.
                et_phone.hint = ""
                layout_phone.hint = resources.getString(R.string.phone)
            } else {
                if (et_phone.text.toString().trim().isEmpty()) {
                    et_phone.hint = resources.getString(R.string.phoneHint)
                    layout_phone.hint = ""
                } else {
                    et_phone.hint = ""
                    layout_phone.hint = resources.getString(R.string.phone)
                }
            }
        }
        // The listener is attached first so this focus gain runs its focused branch. Each later
        // `requestFocus` below takes focus from the field before it, whose listener then runs its
        // lose-focus branch.
        et_phone.requestFocus()

        // 手机短信验证码输入焦点的变化
        et_code1.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Same floating-label switching as the phone field, using the verification-code
                // strings.
                et_code1.hint = ""
                layout_code1.hint = resources.getString(R.string.verifyCode)
            } else {
                if (et_code1.text.toString().trim().isEmpty()) {
                    et_code1.hint = resources.getString(R.string.verifyCodeHint)
                    layout_code1.hint = ""
                } else {
                    et_code1.hint = ""
                    layout_code1.hint = resources.getString(R.string.verifyCode)
                }
            }
        }
        et_code1.requestFocus()

        // 密码输入焦点的变化
        et_password1.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Same hint switching, using the login-password strings.
                et_password1.hint = ""
                layout_password1.hint = resources.getString(R.string.loginPassword)
            } else {
                if (et_password1.text.toString().trim().isEmpty()) {
                    et_password1.hint = resources.getString(R.string.loginPasswordHint)
                    layout_password1.hint = ""
                } else {
                    et_password1.hint = ""
                    layout_password1.hint = resources.getString(R.string.loginPassword)
                }
            }
        }
        et_password1.requestFocus()

        // email输入焦点的变化
        et_email.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Same hint switching for the email field.
                et_email.hint = ""
                layout_email.hint = resources.getString(R.string.email)
            } else {
                if (et_email.text.toString().trim().isEmpty()) {
                    et_email.hint = resources.getString(R.string.emailHint)
                    layout_email.hint = ""
                } else {
                    et_email.hint = ""
                    layout_email.hint = resources.getString(R.string.email)
                }
            }
        }
        et_email.requestFocus()

        // 邮箱验证码输入焦点的变化
        et_code2.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Same hint switching for the email page's code field.
                et_code2.hint = ""
                layout_code2.hint = resources.getString(R.string.verifyCode)
            } else {
                if (et_code2.text.toString().trim().isEmpty()) {
                    et_code2.hint = resources.getString(R.string.verifyCodeHint)
                    layout_code2.hint = ""
                } else {
                    et_code2.hint = ""
                    layout_code2.hint = resources.getString(R.string.verifyCode)
                }
            }
        }
        et_code2.requestFocus()

        // 密码输入焦点的变化
        et_password2.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Same hint switching for the email page's password field.
                et_password2.hint = ""
                layout_password2.hint = resources.getString(R.string.loginPassword)
            } else {
                if (et_password2.text.toString().trim().isEmpty()) {
                    et_password2.hint = resources.getString(R.string.loginPasswordHint)
                    layout_password2.hint = ""
                } else {
                    et_password2.hint = ""
                    layout_password2.hint = resources.getString(R.string.loginPassword)
                }
            }
        }
        et_password2.requestFocus()

        // `RxTextView.textChanges` emits the current text as soon as it is subscribed, then one
        // value per edit. Each subscriber below therefore styles its field once immediately and
        // then on every keystroke.
        val phoneObservable = RxTextView.textChanges(et_phone)
        val code1Observable = RxTextView.textChanges(et_code1)
        val password1Observable = RxTextView.textChanges(et_password1)

        // An empty phone hides the clear icon and greys the underline and the get-code text. A
        // filled phone is highlighted only if it passes the country-specific check below.
        phoneObservable.subscribe {
            if (it.trim().isEmpty()) {
                // 手机号为空
                iv_clear1.visibility = View.GONE
                phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_666666))
            } else {
                // 手机号不为空
                iv_clear1.visibility = View.VISIBLE

                // 区号为中国 ，手机号校验
                val country = tv_country.text.toString().trim()
                // Only the "+86" country code triggers the `CheckFormatUtils.isMobile` check. For
                // example, "+86" with a number failing that check stays grey. Any other code
                // highlights as soon as the field is non-blank.
                if (TextUtils.equals(country, "+86")) {
                    if (CheckFormatUtils.isMobile(it.toString().trim())) {
                        phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                        tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_theme))
                    } else {
                        phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                        tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    }
                } else {
                    // 其他区号手机号不校验
                    phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                    // The highlight only changes colour. Whether a code is actually requested is
                    // decided again in `onClick`.
                    tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_theme))
                }
            }

            // 更新提交按钮的状态
            changeSubmitStatus()
        }

        // The code underline only reflects blank or non-blank. No length or format is checked
        // here.
        code1Observable.subscribe {
            if (it.trim().isEmpty()) {
                // 验证码为空
                identifyLine1.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                // 验证码不为空
                identifyLine1.setBackgroundColor(resources.getColor(R.color.color_theme))
            }

            // 更新提交按钮的状态
            changeSubmitStatus()
        }

        password1Observable.subscribe {
            // The length is taken after trimming. For example, " 1234567 " trims to 7 characters
            // and stays grey, while "12345678" turns the underline to the theme colour.
            if (it.trim().length < 8) {
                // 密码不足8位
                passwordLine1.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                // 密码不少于8位
                passwordLine1.setBackgroundColor(resources.getColor(R.color.color_theme))
            }

            // 更新提交按钮的状态
            changeSubmitStatus()
        }

        val emailObservable = RxTextView.textChanges(et_email)
        val code2Observable = RxTextView.textChanges(et_code2)
        val password2Observable = RxTextView.textChanges(et_password2)

        // The clear icon follows blankness alone. The underline and get-code colour follow
        // `CheckFormatUtils.checkEmail`, so a non-blank but failing address shows the icon with a
        // grey line.
        emailObservable.subscribe {
            if (it.trim().isEmpty()) {
                // 邮箱为空
                iv_clear2.visibility = View.GONE
            } else {
                // 邮箱不为空
                iv_clear2.visibility = View.VISIBLE
            }

            // 邮箱校验
            if (CheckFormatUtils.checkEmail(it.toString().trim())) {
                // The theme colour on `tv_get_code2` is only a cue. `onClick` repeats the email
                // check before sending.
                emailLine.setBackgroundColor(resources.getColor(R.color.color_theme))
                tv_get_code2.setTextColor(mContext.resources.getColor(R.color.color_theme))
            } else {
                emailLine.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
                tv_get_code2.setTextColor(mContext.resources.getColor(R.color.color_666666))
            }

            // 更新提交按钮的状态
            changeSubmitStatus()
        }

        // Same blank or non-blank rule as the phone page's code field.
        code2Observable.subscribe {
            if (it.trim().isEmpty()) {
                // 验证码为空
                identifyLine2.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                // 验证码不为空
                identifyLine2.setBackgroundColor(resources.getColor(R.color.color_theme))
            }

            // 更新提交按钮的状态
            changeSubmitStatus()
        }

        // Same trimmed 8-character threshold as the phone page's password.
        password2Observable.subscribe {
            if (it.trim().length < 8) {
                // 密码不足8位
                passwordLine2.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            } else {
                // 密码不少于8位
                passwordLine2.setBackgroundColor(resources.getColor(R.color.color_theme))
            }

            // 更新提交按钮的状态
            changeSubmitStatus()
        }

    }

    /**
     * A single handler serves the title bar, both pages and the submit button, dispatched by view
     * id. The title's back and right actions both just close the screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_back -> finish()

            R.id.title_right -> finish()

            // 选择国家
            R.id.tv_country -> startActivityForResult(Intent(mContext, CountryCodeActivity::class.java), REQUEST_CODE)

            // 清除输入的手机号
            R.id.iv_clear1 -> et_phone.setText(null)

            // 发送手机号验证码
            R.id.tv_get_code1 -> {
                // The same checks as the submit path, limited to the phone: blank stops with a
                // hint toast, and a "+86" number failing `isMobile` stops with an error toast.
                val country = tv_country.text.toString().trim()
                val phone = et_phone.text.toString().trim()

                if (TextUtils.isEmpty(phone)) {
                    ToastShort(resources.getString(R.string.phoneHint))
                    return
                }

                // 区号为中国 ，手机号校验
                if (TextUtils.equals("+86", country) && !CheckFormatUtils.isMobile(phone)) {
                    ToastShort(resources.getString(R.string.phoneIsIncorrect))
                    return
                }

                // The progress dialog is shown before the request. On success,
                // `getCodeByPhoneSuccess` starts the countdown.
                showProgressDialog()
                mPresenter.getCodebyPhone(country, phone)
            }

            // 清除输入的邮箱
            R.id.iv_clear2 -> et_email.setText(null)

            // 发送邮箱验证码
            R.id.tv_get_code2 -> {
                // Blank or failing `checkEmail` stops here with a toast, so the presenter only
                // receives an address that passed the check.
                val email = et_email.text.toString().trim()

                if (TextUtils.isEmpty(email)) {
                    ToastShort(resources.getString(R.string.emailHint))
                    return
                }

                // 邮箱校验
                if (!CheckFormatUtils.checkEmail(email)) {
                    ToastShort(resources.getString(R.string.emailIsIncorrect))
                    return
                }

                showProgressDialog()
                mPresenter.getCodeByEmail(email)
            }

            // The visible pager page decides which form is submitted. `changeSubmitStatus` only
            // restyles the button and never disables it, so these checks are what stop an
            // incomplete form.
            R.id.tv_submit -> {
                when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
                    0 -> {
                        // The checks run in a fixed order and stop at the first failure, each with
                        // its own toast: phone blank, "+86" number failing `isMobile`, code blank,
                        // password blank, then password length.
                        val country = tv_country.text.toString().trim()
                        val phone = et_phone.text.toString().trim()
                        val code = et_code1.text.toString().trim()
                        val password = et_password1.text.toString().trim()

                        if (TextUtils.isEmpty(phone)) {
                            ToastShort(resources.getString(R.string.phoneHint))
                            return
                        }

                        // 区号为中国 ，手机号校验
                        if (TextUtils.equals("+86", country) && !CheckFormatUtils.isMobile(phone)) {
                            ToastShort(resources.getString(R.string.phoneIsIncorrect))
                            return
                        }

                        if (TextUtils.isEmpty(code)) {
                            ToastShort(resources.getString(R.string.verifyCodeHint))
                            return
                        }

                        if (TextUtils.isEmpty(password)) {
                            ToastShort(resources.getString(R.string.loginPasswordHint))
                            return
                        }

                        // 密码只能输入8~16位
                        if (password.length < 8 || password.length > 16) {
                            // The trimmed password must be 8 to 16 characters. "abcd1234" with 8
                            // passes, 7 or 17 characters fail.
                            ToastShort(resources.getString(R.string.passwordNumberIsIncorrect))
                            return
                        }

                        // Shown before the request. `resetPwdSuccess` later toasts and closes the
                        // screen.
                        showProgressDialog()
                        mPresenter.resetPwdByPhone(country, phone, code, password)
                    }

                    1 -> {
                        // Same order as the phone form, except that the email must pass
                        // `checkEmail` instead of the country-dependent phone check.
                        val email = et_email.text.toString().trim()
                        val code2 = et_code2.text.toString().trim()
                        val password2 = et_password2.text.toString().trim()

                        if (TextUtils.isEmpty(email)) {
                            ToastShort(resources.getString(R.string.emailHint))
                            return
                        }

                        if (!CheckFormatUtils.checkEmail(email)) {
                            ToastShort(resources.getString(R.string.emailIsIncorrect))
                            return
                        }

                        if (TextUtils.isEmpty(code2)) {
                            ToastShort(resources.getString(R.string.verifyCodeHint))
                            return
                        }

                        if (TextUtils.isEmpty(password2)) {
                            ToastShort(resources.getString(R.string.loginPasswordHint))
                            return
                        }

                        // 密码只能输入8~16位
                        if (password2.length < 8 || password2.length > 16) {
                            ToastShort(resources.getString(R.string.passwordNumberIsIncorrect))
                            return
                        }

                        // The email reset sends no country code, unlike the phone reset.
                        showProgressDialog()
                        mPresenter.resetPwdByEmail(email, code2, password2)
                    }
                }
            }
        }
    }

    private fun initViewPager() {
        // Both pages are inflated without a parent. The pager adapter attaches them when it
        // instantiates each position.
        val phoneRegisterView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_register, null)
        val emailRegisterView = LayoutInflater.from(mContext).inflate(R.layout.item_email_register, null)

        // 手机号注册
        tv_country = phoneRegisterView.findViewById(R.id.tv_country)
        et_phone = phoneRegisterView.findViewById(R.id.et_phone)
        iv_clear1 = phoneRegisterView.findViewById(R.id.iv_clear1)
        et_code1 = phoneRegisterView.findViewById(R.id.et_code1)
        tv_get_code1 = phoneRegisterView.findViewById(R.id.tv_get_code1)
        et_password1 = phoneRegisterView.findViewById(R.id.et_password1)
        layout_phone = phoneRegisterView.findViewById(R.id.layout_phone)
        phoneLine = phoneRegisterView.findViewById(R.id.phoneLine)
        layout_code1 = phoneRegisterView.findViewById(R.id.layout_code1)
        identifyLine1 = phoneRegisterView.findViewById(R.id.identifyLine1)
        layout_password1 = phoneRegisterView.findViewById(R.id.layout_password1)
        passwordLine1 = phoneRegisterView.findViewById(R.id.passwordLine1)

        // 邮箱注册
        et_email = emailRegisterView.findViewById(R.id.et_email)
        iv_clear2 = emailRegisterView.findViewById(R.id.iv_clear2)
        et_code2 = emailRegisterView.findViewById(R.id.et_code2)
        tv_get_code2 = emailRegisterView.findViewById(R.id.tv_get_code2)
        et_password2 = emailRegisterView.findViewById(R.id.et_password2)
        layout_email = emailRegisterView.findViewById(R.id.layout_email)
        emailLine = emailRegisterView.findViewById(R.id.emailLine)
        layout_code2 = emailRegisterView.findViewById(R.id.layout_code2)
        identifyLine2 = emailRegisterView.findViewById(R.id.identifyLine2)
        layout_password2 = emailRegisterView.findViewById(R.id.layout_password2)
        passwordLine2 = emailRegisterView.findViewById(R.id.passwordLine2)

        // The insertion order fixes the page indices, with phone at 0 and email at 1.
        mPagerViews.add(phoneRegisterView)
        mPagerViews.add(emailRegisterView)
        findViewById<ViewPager>(R.id.viewPager).adapter =
                object : BasePagerAdapter<View>(mContext, mPagerViews) {
                    // Returns the prebuilt view for the position instead of inflating a new one,
                    // so the fields assigned above are the ones shown on screen.
                    override fun instantiateItem(container: ViewGroup, position: Int): Any {
                        mPagerViews[position].also {
                            container.addView(it)
                            return it
                        }
                    }
                }
    }

    // 通过手机号获取验证码成功
    override fun getCodeByPhoneSuccess() {
        // Both pages share `identifyTips`. It is shown here, and hidden again when the countdown
        // finishes or the page changes.
        findViewById<TextView>(R.id.identifyTips).visibility = View.VISIBLE
        // Blocks a second request until `PhoneTimeCount.onFinish` makes the view clickable again.
        tv_get_code1.isClickable = false
        // The timer was created in `init`, and a restart simply runs it again from the full 60 s.
        phoneTimeCount?.start()
    }

    // 通过邮箱获取验证码成功
    override fun getCodeByEmailSuccess() {
        findViewById<TextView>(R.id.identifyTips).visibility = View.VISIBLE
        tv_get_code2.isClickable=false
        emailTimeCount?.start()
    }

    override fun resetPwdSuccess() {
        // Called once the presenter reports success. The screen closes right after the toast.
        ToastLong(resources.getString(R.string.resetSuccess))
        finish()
    }

    // 倒计时
    inner class PhoneTimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Restores the get-code label and clickability, and hides the shared tip even if the user
         * has switched to the other page.
         */
        override fun onFinish() { //计时完毕时触发
            tv_get_code1.text = resources.getString(R.string.getCode)
            tv_get_code1.isClickable = true
            findViewById<TextView>(R.id.identifyTips).visibility = View.INVISIBLE
        }

        override fun onTick(millisUntilFinished: Long) { //计时过程显示
            // Adding 800 ms before integer division rounds up near each second. The first tick at
            // about 59999 ms gives 60799 / 1000 = 60, and 59000 ms gives 59800 / 1000 = 59.
            // Anything under 200 ms gives 0.
            val time = ((millisUntilFinished + 800) / 1000).toString()
            // `getString` fills the countdown string's placeholder with `time`.
            tv_get_code1.text = String.format(resources.getString(R.string.verifyCodeCountdown, time))
        }

    }

    inner class EmailTimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Mirrors the phone timer's finish for the email page's get-code button.
         */
        override fun onFinish() { //计时完毕时触发
            tv_get_code2.text = resources.getString(R.string.getCode)
            tv_get_code2.isClickable = true
            findViewById<TextView>(R.id.identifyTips).visibility = View.INVISIBLE
        }

        override fun onTick(millisUntilFinished: Long) { //计时过程显示
            // Same rounding as the phone timer. The first tick near 179999 ms shows 180.
            val time = ((millisUntilFinished + 800) / 1000).toString()
            tv_get_code2.text = String.format(resources.getString(R.string.verifyCodeCountdown, time))
        }

    }

    // 根据当前页的输入内容更新提交按钮的状态
    fun changeSubmitStatus() {
        // Called by every text-change subscriber and on page change. It evaluates only the visible
        // page's fields and switches the submit background and text colour between themed and
        // grey.
        when (findViewById<ViewPager>(R.id.viewPager).currentItem) {
            0 -> {
                val phone = et_phone.text.toString().trim()
                val code = et_code1.text.toString().trim()
                val password = et_password1.text.toString().trim()

                // 手机号、验证码、密码不为空且密码不少于8位时，提交按钮可用
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password) &&
                        password.length >= 8) {
                    // On the phone page, a non-blank phone, a non-blank code and a trimmed
                    // password of at least 8 characters give the themed look. The phone format is
                    // not checked here, but it is on click.
                    findViewById<TextView>(R.id.tv_submit).background =
                            ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme)
                    findViewById<TextView>(R.id.tv_submit).setTextColor(resources.getColor(R.color.color_golden))
                } else {
                    findViewById<TextView>(R.id.tv_submit).background =
                            ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray)
                    findViewById<TextView>(R.id.tv_submit).setTextColor(resources.getColor(R.color.white))
                }
            }

            1 -> {
                val email = et_email.text.toString().trim()
                val code2 = et_code2.text.toString().trim()
                val password2 = et_password2.text.toString().trim()

                // 邮箱格式正确、验证码和密码不为空且密码不少于8位时，提交按钮可用
                if (CheckFormatUtils.checkEmail(email) && !TextUtils.isEmpty(code2) && !TextUtils.isEmpty(password2) &&
                        password2.length >= 8) {
                    // Unlike the phone page, the email must pass `checkEmail` for the themed look.
                    // The 16-character upper limit is only enforced on click.
                    findViewById<TextView>(R.id.tv_submit).background =
                            ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme)
                    findViewById<TextView>(R.id.tv_submit).setTextColor(resources.getColor(R.color.color_golden))
                } else {
                    findViewById<TextView>(R.id.tv_submit).background =
                            ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray)
                    findViewById<TextView>(R.id.tv_submit).setTextColor(resources.getColor(R.color.white))
                }
            }
        }
    }

    /**
     * 查询当前选择的国家
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles the country picker's result. Any result code is accepted as long as data with a
        // non-null "countryCode" comes back.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE && data != null) {
            // 查询当前选择的国家
            val countryCode = data.getStringExtra("countryCode")
            // A missing extra leaves the current country code unchanged.
            if (countryCode != null) {
                tv_country.text = countryCode
                // Setting the same text again makes the phone text-change stream emit, so the
                // "+86" rule is re-evaluated for the new country.
                et_phone.setText(et_phone.text)
                // `setText` puts the cursor back at the start, so it is moved to the end of the
                // number.
                et_phone.setSelection(et_phone.text.length)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        phoneTimeCount?.cancel()
        phoneTimeCount = null

        emailTimeCount?.cancel()
        emailTimeCount = null
    }

    companion object {
        /**
         * Identifies the country picker launched from `tv_country`, so `onActivityResult` only
         * acts on that result.
         */
        const val REQUEST_CODE = 0x0001
    }
}
