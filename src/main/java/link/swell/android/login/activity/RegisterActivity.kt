/*
 * Runs a two-page sign-up screen where the user registers either by phone or by email, each page
 * holding its own contact, verification code and password fields. initViewPager inflates both
 * pages, and a RadioGroup and the ViewPager keep each other in step. Text-change streams on every
 * field recolor underlines and call changeRegisterStatus, which restyles the register button for
 * the page on screen. onClick validates input and hands requests to RegisterPresenter, whose
 * RegisterContract.View callbacks start per-page countdown timers or close the login screens. init
 * must run before registerEvents, since the listeners read lateinit views that initViewPager
 * assigns.
 */
package link.swell.android.login.activity

import android.content.Intent
import android.os.CountDownTimer
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.RxTextView

import link.swell.android.App
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.base.adapter.BasePagerAdapter
import link.swell.android.login.contract.RegisterContract
import link.swell.android.login.presenter.RegisterPresenter
import link.swell.android.utils.CheckFormatUtils
import link.swell.android.webview.WebViewActivity

/**
 * Acts as its own click listener for every tappable view and as the RegisterContract.View the
 * presenter calls back into, so onClick dispatches purely on view id.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener, RegisterContract.View {
    /**
     * Created in init with this activity as both context and view; any access before init throws
     * because the field is lateinit.
     */
    private lateinit var mPresenter: RegisterPresenter
    //验证码倒计时对象
    private var phoneTimeCount: PhoneTimeCount?=null
    /**
     * Both timers are built once in init and reused for every code request, since start begins
     * again from the full duration; onDestroy cancels and clears them.
     */
    private var emailTimeCount: EmailTimeCount?=null

    /**
     * Holds the two inflated pages in fixed order: index 0 is the phone form and index 1 the email
     * form. Every when on the pager position in this class depends on that order.
     */
    private val mPagerViews = ArrayList<View>()
    /**
     * Shows the selected country code; its trimmed text decides whether the phone number gets the
     * isMobile check in the text listener and in onClick.
     */
    private lateinit var tv_country: TextView
    private lateinit var et_phone: EditText
    private lateinit var iv_clear1: ImageView
    private lateinit var et_code1: EditText
    private lateinit var tv_get_code1: TextView
    private lateinit var et_password1: EditText
    /**
     * TextInputLayout wrappers whose floating hint is swapped with the EditText hint by the focus
     * listeners.
     */
    private lateinit var layout_phone: TextInputLayout
    private lateinit var layout_code1: TextInputLayout
    private lateinit var layout_password1: TextInputLayout
    /**
     * Underline views whose background turns the theme color when the field's content passes its
     * check and gray otherwise.
     */
    private lateinit var phoneLine: View
    private lateinit var identifyLine1: View
    private lateinit var passwordLine1: View

    /**
     * The email page mirrors the phone page field for field, with suffix 2 in place of 1.
     */
    private lateinit var et_email: EditText
    private lateinit var iv_clear2: ImageView
    private lateinit var et_code2: EditText
    private lateinit var tv_get_code2: TextView
    private lateinit var et_password2: EditText
    private lateinit var layout_email: TextInputLayout
    private lateinit var layout_code2: TextInputLayout
    private lateinit var layout_password2: TextInputLayout
    private lateinit var emailLine: View
    private lateinit var identifyLine2: View
    private lateinit var passwordLine2: View
    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    /**
     * Must run before registerEvents: initViewPager assigns the lateinit views that the listeners
     * registered there touch.
     */
    override fun init() {
        mPresenter = RegisterPresenter(this, this)
        findViewById<BaseTitleBar>(R.id.titleBar).setBackImage(R.mipmap.icon_finish)
        findViewById<BaseTitleBar>(R.id.titleBar).setRightText(resources.getString(R.string.login))
        initViewPager()

        // Phone cooldown is 1 * 60 * 1000 = 60,000 ms and email cooldown 3 * 60 * 1000 = 180,000
        // ms, both ticking every 500 ms; the product is Long because 1000.toLong() is evaluated
        // first.
        phoneTimeCount = PhoneTimeCount(1 * 60 * 1000.toLong(), 500)
        emailTimeCount = EmailTimeCount(3 * 60 * 1000.toLong(), 500)
    }

    override fun registerEvents() {
        super.registerEvents()
        // Tapping a tab enlarges it to 16sp in the dark color, shrinks the other to 14sp gray, and
        // scrolls the pager with animation to the matching page; the pager listener below keeps
        // the tabs in step when the user swipes instead.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_phone -> {
                    findViewById<RadioButton>(R.id.rb_phone).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    findViewById<RadioButton>(R.id.rb_phone).setTextColor(resources.getColor(R.color.color_161616))

                    findViewById<RadioButton>(R.id.rb_email).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    findViewById<RadioButton>(R.id.rb_email).setTextColor(resources.getColor(R.color.color_666666))
                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, true)
                }
                R.id.rb_email -> {
                    findViewById<RadioButton>(R.id.rb_email).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    findViewById<RadioButton>(R.id.rb_email).setTextColor(resources.getColor(R.color.color_161616))

                    findViewById<RadioButton>(R.id.rb_phone).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    findViewById<RadioButton>(R.id.rb_phone).setTextColor(resources.getColor(R.color.color_666666))

                    findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, true)
                }
            }
        }
        // Only onPageSelected does any work; the other two overrides are required by the
        // interface.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Hides the shared code-sent tip on any page change, checks the matching tab, and
            // re-evaluates the register button because its rules differ per page. Checking the tab
            // fires the RadioGroup listener, which asks for the page that is already current.
            override fun onPageSelected(position: Int) {
                findViewById<TextView>(R.id.identifyTips).setVisibility(View.INVISIBLE)
                when (position) {
                    0 -> {
                        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_phone)
                        changeRegisterStatus()
                    }
                    1 -> {
                        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_email)
                        changeRegisterStatus()
                    }
                }
            }
        })
        findViewById<TextView>(R.id.agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.policy).setOnClickListener(this)
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(this)
        findViewById<BaseTitleBar>(R.id.titleBar).setRightClickListener(this)
        tv_country.setOnClickListener(this)
        iv_clear1.setOnClickListener(this)
        tv_get_code1.setOnClickListener(this)
        iv_clear2.setOnClickListener(this)
        tv_get_code2.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)

        // On losing focus while empty, the hint moves inside the EditText and the floating label
        // is cleared; when focused, or when it still holds text, the EditText hint is cleared and
        // the label shows on the TextInputLayout. The other five fields repeat this pattern with
        // their own strings.
        et_phone.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val trim = et_phone.getText().toString().trim()
                    if(trim.length == 0){
                        et_phone.setHint(resources.getString(R.string.phoneHint))
                        layout_phone.setHint("")
                        return
                    }
                }
                // Reached both on gaining focus and on losing focus with text still present.
                et_phone.setHint("")
                layout_phone.setHint(resources.getString(R.string.phone))
            }

        })
        et_phone.requestFocus()

        et_code1.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val trim = et_code1.getText().toString().trim()
                    if(trim.length == 0){
                        et_code1.setHint(resources.getString(R.string.verifyCodeHint))
                        layout_code1.setHint("")
                        return
                    }
                }
                et_code1.setHint("")
                layout_code1.setHint(resources.getString(R.string.verifyCode))
            }

        })
        et_code1.requestFocus()

        et_password1.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val trim = et_password1.getText().toString().trim()
                    if(trim.length == 0){
                        et_password1.setHint(resources.getString(R.string.loginPasswordHint))
                        layout_password1.setHint("")
                        return
                    }
                }
                et_password1.setHint("")
                layout_password1.setHint(resources.getString(R.string.loginPassword))
            }

        })
        et_password1.requestFocus()

        et_email.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val trim = et_email.getText().toString().trim()
                    if(trim.length == 0){
                        et_email.setHint(resources.getString(R.string.emailHint))
                        layout_email.setHint("")
                        return
                    }
                }
                et_email.setHint("")
                layout_email.setHint(resources.getString(R.string.email))
            }

        })
        et_email.requestFocus()

        et_code2.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val trim = et_code2.getText().toString().trim()
                    if(trim.length == 0){
                        et_code2.setHint(resources.getString(R.string.verifyCodeHint))
                        layout_code2.setHint("")
                        return
                    }
                }
                et_code2.setHint("")
                layout_code2.setHint(resources.getString(R.string.verifyCode))
            }

        })
        et_code2.requestFocus()

        et_password2.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val trim = et_password2.getText().toString().trim()
                    if(trim.length == 0){
                        et_password2.setHint(resources.getString(R.string.loginPasswordHint))
                        layout_password2.setHint("")
                        return
                    }
                }
                et_password2.setHint("")
                layout_password2.setHint(resources.getString(R.string.loginPassword))
            }

        })
        et_password2.requestFocus()


        // RxBinding's textChanges emits the field's current text as soon as it is subscribed, so
        // each block below also runs once at subscription and sets the initial colors and button
        // style.
        val phoneObservable = RxTextView.textChanges(et_phone)
        val code1Observable = RxTextView.textChanges(et_code1)
        val password1Observable = RxTextView.textChanges(et_password1)
        // Empty input hides the clear icon and grays the underline and the get-code text. With
        // text, only the "+86" code applies the isMobile check; under any other code the number
        // counts as acceptable once non-empty.
        phoneObservable.subscribe {
            if(it.toString().trim().length == 0){
                iv_clear1.setVisibility(View.GONE)

                //手机框
                phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                //获取验证码
                tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_666666))

            }else{
                iv_clear1.setVisibility(View.VISIBLE)

                // Reads the country code on each text change, so picking a new country recolors
                // nothing until onActivityResult re-sets the phone text.
                val country = tv_country.getText().toString()
                if(TextUtils.equals(country.trim(), "+86")){
                    if(CheckFormatUtils.isMobile(it.toString().trim())){

                        //手机框
                        phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                        //获取验证码
                        tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_theme))

                    }else{

                        //手机框
                        phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                        //获取验证码
                        tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    }
                }else{

                    //手机框
                    phoneLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                    //获取验证码
                    tv_get_code1.setTextColor(mContext.resources.getColor(R.color.color_theme))
                }
            }
            // Runs after a change on any of the six fields, whichever page they sit on;
            // changeRegisterStatus itself only looks at the current page.
            changeRegisterStatus()
        }
        // The code field only needs to be non-empty for the theme underline; its length and
        // content are not checked here.
        code1Observable.subscribe {
            if(it.toString().trim().length == 0){
                //验证码框
                identifyLine1.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            }else{
                //验证码框
                identifyLine1.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
            changeRegisterStatus()
        }
        password1Observable.subscribe{
            // Length is measured after trim, so eight spaces count as zero. The 16-character upper
            // limit is enforced only in onClick, not here.
            if(it.toString().trim().length < 8){
                //密码框
                passwordLine1.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            }else{
                //密码框
                passwordLine1.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
            changeRegisterStatus()
        }

        val emailObservable = RxTextView.textChanges(et_email)
        val code2Observable = RxTextView.textChanges(et_code2)
        val password2Observable = RxTextView.textChanges(et_password2)
        // Unlike the phone page, the underline and get-code color depend solely on checkEmail,
        // with no country rule; the clear icon still follows only emptiness.
        emailObservable.subscribe{
            if(it.toString().trim().length == 0){
                iv_clear2.setVisibility(View.GONE)
            }else{
                iv_clear2.setVisibility(View.VISIBLE)
            }
            if(CheckFormatUtils.checkEmail(it.toString().trim())){
                emailLine.setBackgroundColor(resources.getColor(R.color.color_theme))
                tv_get_code2.setTextColor(mContext.resources.getColor(R.color.color_theme))
            }else{
                emailLine.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
                tv_get_code2.setTextColor(mContext.resources.getColor(R.color.color_666666))
            }
            changeRegisterStatus()
        }
        code2Observable.subscribe{
            if(it.toString().trim().length == 0){
                //验证码框
                identifyLine2.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            }else{
                //验证码框
                identifyLine2.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
            changeRegisterStatus()
        }
        // Same 8-character threshold as the phone page's password.
        password2Observable.subscribe{
            if(it.toString().trim().length < 8){
                //密码框
                passwordLine2.setBackgroundColor(resources.getColor(R.color.color_EEEEEE))
            }else{
                //密码框
                passwordLine2.setBackgroundColor(resources.getColor(R.color.color_theme))
            }
            changeRegisterStatus()
        }
    }

    /**
     * Each branch that sends a request validates first and returns with a toast on the first
     * failed check, so showProgressDialog and the presenter call are reached only after every
     * check passes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Both the back icon and the right-hand login text just close this screen.
            R.id.title_back -> {
                finish()
            }
            R.id.title_right -> {
                finish()
            }

            // The chosen code comes back through onActivityResult under REQUEST_CODE.
            R.id.tv_country -> {
                startActivityForResult(
                    Intent(
                        mContext,
                        CountryCodeActivity::class.java
                    ), REQUEST_CODE
                )
            }
            R.id.iv_clear1 -> {
                // Clearing the text fires the phone text listener, which hides this icon and grays
                // the underline.
                et_phone.setText(null)
            }
            // Only reachable while the button is clickable; getCodeByPhoneSuccess disables it
            // until the 60-second timer finishes. Numbers under a code other than "+86" skip the
            // format check and need only be non-empty.
            R.id.tv_get_code1 -> {
                val country = tv_country.getText().toString().trim()
                val phone = et_phone.getText().toString().trim()
                if(TextUtils.isEmpty(phone)){
                    ToastShort(resources.getString(R.string.phoneHint))
                    return
                }
                if(TextUtils.equals("+86", country)){
                    //验证国内手机号
                    if(!CheckFormatUtils.isMobile(phone)){
                        ToastShort(resources.getString(R.string.phoneIsIncorrect))
                        return
                    }
                }
                showProgressDialog()
                // Receives the trimmed country and phone values; getCodeByPhoneSuccess is the View
                // callback that starts the cooldown.
                mPresenter.getCodeByPhone(country, phone)

            }
            R.id.iv_clear2 -> {
                et_email.setText(null)
            }
            // Email has no country rule: it must be non-empty and pass checkEmail, and the button
            // stays disabled for 180 seconds after a successful request.
            R.id.tv_get_code2 -> {
                val email = et_email.getText().toString().trim()
                if(TextUtils.isEmpty(email)){
                    ToastShort(resources.getString(R.string.emailHint))
                    return
                }
                if(!CheckFormatUtils.checkEmail(email)){
                    ToastShort(resources.getString(R.string.emailIsIncorrect))
                    return
                }
                showProgressDialog()
                mPresenter.getCodeByEmail(email)
            }
            // The two links open the same page in WebViewActivity, each titled with its own
            // string.
            R.id.agreement -> {
                WebViewActivity.start(mContext, resources.getString(R.string.agreement),
                    "https://testapi.example/html/hx/agreement.html")
            }
            R.id.policy -> {
                WebViewActivity.start(mContext, resources.getString(R.string.policy),
                    "https://testapi.example/html/hx/agreement.html")
            }
            // Validation follows the page on screen, not which fields hold text, so data typed on
            // the hidden page is ignored. The order of checks decides which toast appears: a "+86"
            // phone failing isMobile reports phoneIsIncorrect even when code and password are
            // empty.
            R.id.tv_register -> {
                val currentItem = findViewById<ViewPager>(R.id.viewPager).getCurrentItem()
                when(currentItem){
                    0 -> {
                        val country = tv_country.getText().toString().trim()
                        val phone = et_phone.getText().toString().trim()
                        val code = et_code1.getText().toString().trim()
                        val password = et_password1.getText().toString().trim()

                        if(TextUtils.isEmpty(phone)){
                            ToastShort(resources.getString(R.string.phoneHint))
                            return
                        }
                        // Same "+86"-only format rule as the get-code branch.
                        if(TextUtils.equals("+86", country)){
                            //验证国内手机号
                            if(!CheckFormatUtils.isMobile(phone)){
                                ToastShort(resources.getString(R.string.phoneIsIncorrect))
                                return
                            }
                        }
                        if(TextUtils.isEmpty(code)){
                            ToastShort(resources.getString(R.string.verifyCodeHint))
                            return
                        }
                        if(TextUtils.isEmpty(password)){
                            ToastShort(resources.getString(R.string.loginPasswordHint))
                            return
                        }
                        // Accepts 8 to 16 characters after trim: 8 and 16 pass, 7 and 17 fail.
                        // changeRegisterStatus checks only the lower bound, so a 17-character
                        // password highlights the button yet is rejected here.
                        if(password.length < 8 || password.length > 16){
                            ToastShort(resources.getString(R.string.passwordNumberIsIncorrect))
                            return
                        }
                        showProgressDialog()
                        mPresenter.registerByPhone(country, phone, code, password)
                    }
                    1 -> {
                        val email = et_email.getText().toString().trim()
                        val code = et_code2.getText().toString().trim()
                        val password = et_password2.getText().toString().trim()
                        if(TextUtils.isEmpty(email)){
                            ToastShort(resources.getString(R.string.emailHint))
                            return
                        }
                        if(!CheckFormatUtils.checkEmail(email)){
                            ToastShort(resources.getString(R.string.emailIsIncorrect))
                            return
                        }
                        if(TextUtils.isEmpty(code)){
                            ToastShort(resources.getString(R.string.verifyCodeHint))
                            return
                        }
                        if(TextUtils.isEmpty(password)){
                            ToastShort(resources.getString(R.string.loginPasswordHint))
                            return
                        }
                        // Same 8 to 16 rule as the phone page.
                        if(password.length < 8 || password.length > 16){
                            ToastShort(resources.getString(R.string.passwordNumberIsIncorrect))
                            return
                        }
                        showProgressDialog()
                        mPresenter.registerByEmail(email, code, password)
                    }
                }
            }
        }
    }

    /**
     * Both forms are inflated without a parent and their children looked up at once, so the
     * lateinit fields are assigned before the pager ever attaches the pages.
     */
    private fun initViewPager() {
        val phoneRegisterView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_register, null)
        val emailRegisterView = LayoutInflater.from(mContext).inflate(R.layout.item_email_register, null)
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

        // Added at index 0; the email page follows at index 1.
        mPagerViews.add(phoneRegisterView)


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
        mPagerViews.add(emailRegisterView)

        // instantiateItem attaches the pre-built view for the position instead of inflating a new
        // one, so the pager always shows the same view objects that the fields above point to.
        findViewById<ViewPager>(R.id.viewPager).setAdapter(object : BasePagerAdapter<View>(mContext, mPagerViews){
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mPagerViews[position]
                container.addView(view)
                return view
            }
        })
    }

    /**
     * RegisterContract.View callback for a successful phone code request.
     */
    override fun getCodeByPhoneSuccess() {
        // identifyTips is one view shared by both pages; page changes and either timer's onFinish
        // hide it again.
        findViewById<TextView>(R.id.identifyTips).setVisibility(View.VISIBLE)
        // The button stays unclickable until PhoneTimeCount.onFinish re-enables it, which prevents a
        // second code request during the cooldown; clickable is not reset anywhere else.
        tv_get_code1.setClickable(false)
        phoneTimeCount?.start()
    }

    /**
     * RegisterContract.View callback for a successful email code request; shows the same shared
     * tip as the phone page.
     */
    override fun getCodeByEmailSuccess() {
        findViewById<TextView>(R.id.identifyTips).setVisibility(View.VISIBLE)
        // Re-enabled only by EmailTimeCount.onFinish, so the email code cannot be requested again for
        // three minutes.
        tv_get_code2.setClickable(false)
        emailTimeCount?.start()
    }

    /**
     * Asks App to finish LoginActivity and LoginByIdentifyActivity before finishing itself, so the
     * user does not land back on a login form.
     */
    override fun registerSuccess() {
        ToastLong("注册成功")
        App.getApplication().finishAppointedActivity(LoginActivity::class.java)
        App.getApplication().finishAppointedActivity(LoginByIdentifyActivity::class.java)
        finish()
    }

    /**
     * Only restyles tv_register with a theme or gray look; it never enables or disables it, so
     * onClick still runs its own checks. Phone page: number, code and password must be non-empty
     * and the password at least 8 characters, with no phone format check. Email page: checkEmail
     * must pass as well.
     */
    fun changeRegisterStatus(){
        val currentItem = findViewById<ViewPager>(R.id.viewPager).getCurrentItem()
        when(currentItem){
            0 -> {
                val phone = et_phone.getText().toString().trim()
                val code = et_code1.getText().toString().trim()
                val password = et_password1.getText().toString().trim()
                if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password) &&
                    password.length >= 8){
                    findViewById<TextView>(R.id.tv_register).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme))
                    findViewById<TextView>(R.id.tv_register).setTextColor(resources.getColor(R.color.color_golden))
                }else{
                    findViewById<TextView>(R.id.tv_register).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray))
                    findViewById<TextView>(R.id.tv_register).setTextColor(resources.getColor(R.color.white))
                }
            }
            1 -> {
                val email = et_email.getText().toString().trim()
                val code = et_code2.getText().toString().trim()
                val password = et_password2.getText().toString().trim()
                if(CheckFormatUtils.checkEmail(email) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(password) && password.length >= 8){
                    findViewById<TextView>(R.id.tv_register).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_login_theme))
                    findViewById<TextView>(R.id.tv_register).setTextColor(resources.getColor(R.color.color_golden))
                }else{
                    findViewById<TextView>(R.id.tv_register).setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_login_gray))
                    findViewById<TextView>(R.id.tv_register).setTextColor(resources.getColor(R.color.white))
                }
            }
        }
    }


    /**
     * Updates the country label only when the returned intent carries a non-null countryCode
     * extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && data != null) {
            val countryCode = data.getStringExtra("countryCode")
            if(countryCode != null){
                tv_country.setText(countryCode)
                // Re-setting the same text makes the textChanges stream emit again, so the
                // underline and get-code color are recomputed against the new country code;
                // setSelection then puts the cursor after the last character.
                et_phone.setText(et_phone.getText())
                et_phone.setSelection(et_phone.getText().length)
            }
        }
    }

    /**
     * Cancelling stops any pending onTick or onFinish from writing to the views of a finished
     * activity; nulling the fields turns the ?.start calls in the success callbacks into no-ops
     * afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (phoneTimeCount != null) {
            phoneTimeCount!!.cancel()
            phoneTimeCount = null
        }
        if (emailTimeCount != null) {
            emailTimeCount!!.cancel()
            emailTimeCount = null
        }
    }

    //内部类,倒计时，分钟和毫秒
    inner class PhoneTimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {


        /**
         * Rounds the remaining time up to whole seconds: (millisUntilFinished + 800) / 1000 with
         * integer division, so 59,600 ms shows 60, 59,100 ms shows 59, and 150 ms shows 0.
         */
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            val time = ((millisUntilFinished + 800) / 1000).toString()
            tv_get_code1.setText(String.format(resources.getString(R.string.verifyCodeCountdown, time)))
        }

        /**
         * Restores the label and the clickability turned off in getCodeByPhoneSuccess, and hides
         * the shared tip even if the email page's request showed it.
         */
        override fun onFinish() {//计时完毕时触发
            tv_get_code1.setText(resources.getString(R.string.getCode))
            tv_get_code1.setClickable(true)
            findViewById<TextView>(R.id.identifyTips).setVisibility(View.INVISIBLE)
        }
    }
    //内部类,倒计时，分钟和毫秒
    inner class EmailTimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {


        /**
         * Same rounding as the phone timer, over 180,000 ms, so the first tick shows 180.
         */
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            val time = ((millisUntilFinished + 800) / 1000).toString()
            tv_get_code2.setText(String.format(resources.getString(R.string.verifyCodeCountdown, time)))
        }

        /**
         * Mirror of the phone timer's finish for the email page's button.
         */
        override fun onFinish() {//计时完毕时触发
            tv_get_code2.setText(resources.getString(R.string.getCode))
            tv_get_code2.setClickable(true)
            findViewById<TextView>(R.id.identifyTips).setVisibility(View.INVISIBLE)
        }
    }

    companion object {
        /**
         * Value 1 links the country picker launch in onClick to the result handled in
         * onActivityResult.
         */
        const val REQUEST_CODE = 0X01
    }
}
