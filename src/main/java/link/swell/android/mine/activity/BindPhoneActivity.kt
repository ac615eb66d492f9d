/*
 * Lets the user bind a phone number to the account: they pick a country code, enter a number,
 * request a verification code and submit it. Field focus and text are observed through listeners
 * and RxBinding streams that swap hints and recolor the underline, the get-code button and the
 * submit button as input changes. Clicks send work to BindPhonePresenter, which calls back into
 * getIdentifyCodeSuccess or bindPhoneSuccess. A successful request starts a 60-second TimeCount
 * that locks the get-code button until it finishes. A successful bind writes the new number into
 * the cached UserInfo and closes this screen along with MobilePhoneActivity.
 */
package link.swell.android.mine.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_bind_phone.*

import link.swell.android.App
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.login.activity.CountryCodeActivity
import link.swell.android.mine.contract.BindPhoneContract
import link.swell.android.mine.presenter.BindPhonePresenter
import link.swell.android.utils.CheckFormatUtils
import link.swell.android.utils.PreferenceUtils

class BindPhoneActivity : BaseActivity(), View.OnClickListener, BindPhoneContract.View {
    private var timeCount: TimeCount? = null

    private lateinit var mPresenter: BindPhonePresenter

    override fun init() {
        titleBar.setTitleText(resources.getString(R.string.phoneBind))
        mPresenter = BindPhonePresenter(this, this)
        // 60,000 ms in total with a tick every 500 ms, so the label is refreshed about twice per
        // displayed second.
        timeCount = TimeCount(60000, 500)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // While the field is unfocused and blank, the prompt sits inside the field and the
        // floating layout label is cleared; in every other state the prompt moves up to the layout
        // label.
        mobileNumber.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    if (mobileNumber.text.toString().trim().isEmpty()) {
                        mobileNumber.hint = resources.getString(R.string.phoneHint)
                        mobileNumberLayout.hint = ""
                        return
                    }
                }
                mobileNumber.hint = ""
                mobileNumberLayout.hint = resources.getString(R.string.phone)
            }
        }
        // Focus is requested after the listener is attached, so the listener can react when the
        // field gains focus.
        mobileNumber.requestFocus()
        // RxBinding's focusChanges emits the current focus state as soon as it is subscribed, so
        // the verification-code hints are set right away and not only after the first focus
        // change.
        RxView.focusChanges(identifyNumber).subscribe(object : Consumer<Boolean> {
            override fun accept(hasFocus: Boolean?) {
                if (!hasFocus!!) {
                    if (identifyNumber.text.toString().trim().isEmpty()) {
                        identifyNumber.hint = resources.getString(R.string.verifyCodeHint)
                        identifyNumberLayout.hint = ""
                        return
                    }
                }
                identifyNumber.hint = ""
                identifyNumberLayout.hint = resources.getString(R.string.verifyCode)
            }
        })
        // textChanges also emits the current text on subscribe, and each subscribe below attaches
        // its own watcher, so the phone stream is observed twice: once here and once in
        // combineLatest.
        val phone = RxTextView.textChanges(mobileNumber)
        val code = RxTextView.textChanges(identifyNumber)
        phone.subscribe {
            if (it.trim().isEmpty()) {
                iv_clear.visibility = View.GONE
                mobileLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                getIdentifyNumber.setTextColor(mContext.resources.getColor(R.color.color_666666))
            } else {
                iv_clear.visibility = View.VISIBLE
                // For +86 the underline and the get-code text turn the theme color only when
                // CheckFormatUtils.isMobile accepts the number; for any other country code a
                // non-empty number is enough.
                if (TextUtils.equals(tv_country.text.toString().trim(), "+86")) {
                    if (CheckFormatUtils.isMobile(it.toString().trim())) {
                        mobileLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                        getIdentifyNumber.setTextColor(mContext.resources.getColor(R.color.color_theme))
                    } else {
                        mobileLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
                        getIdentifyNumber.setTextColor(mContext.resources.getColor(R.color.color_666666))
                    }
                } else {
                    mobileLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
                    getIdentifyNumber.setTextColor(mContext.resources.getColor(R.color.color_theme))
                }
            }
        }
        code.subscribe {
            if (it.trim().isEmpty()) {
                identifyLine.setBackgroundColor(mContext.resources.getColor(R.color.color_EEEEEE))
            } else {
                identifyLine.setBackgroundColor(mContext.resources.getColor(R.color.color_theme))
            }
        }

        // Submit looks active only when both trimmed fields are non-empty. This changes only its
        // drawable and text color: clicks still reach onClick, which does its own validation.
        Observable.combineLatest(phone, code, object : BiFunction<CharSequence, CharSequence, Boolean> {
            override fun apply(t1: CharSequence, t2: CharSequence): Boolean {
                return t1.toString().trim().isNotEmpty() && t2.toString().trim().isNotEmpty()
            }
        }).subscribe {
            submit.background = resources.getDrawable(if (it) {
                R.drawable.bg_login_theme
            } else {
                R.drawable.bg_login_gray
            })
            submit.setTextColor(resources.getColor(if (it) {
                R.color.color_golden
            } else {
                R.color.white
            }))
        }

        tv_country.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        getIdentifyNumber.setOnClickListener(this)
        submit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_country -> {
                val intent = Intent(mContext, CountryCodeActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            }
            // Clearing the text makes the phone stream emit an empty value, which hides this
            // button again.
            R.id.iv_clear -> {
                mobileNumber.setText(null)
            }
            R.id.getIdentifyNumber -> {
                showProgressDialog()
                val country = tv_country.text.toString().trim()
                val phone = mobileNumber.text.toString().trim()
                mPresenter.getIdentifyCodeByPhone(country, phone)
            }
            // Checks run in order (empty number, then +86 format, then empty code); the first
            // failure shows a toast and returns before the progress dialog or the presenter call.
            R.id.submit -> {
                val country = tv_country.text.toString().trim()
                val mobile = mobileNumber.text.toString().trim()
                val code = identifyNumber.text.toString().trim()
                if (TextUtils.isEmpty(mobile)) {
                    ToastShort(resources.getString(R.string.phoneHint))
                    return
                }

                if (TextUtils.equals("+86", country)) {
                    if (!CheckFormatUtils.isMobile(mobile)) {
                        ToastShort(resources.getString(R.string.phoneIsIncorrect))
                        return
                    }
                }

                if (TextUtils.isEmpty(code)) {
                    ToastShort(resources.getString(R.string.verifyCodeHint))
                    return
                }
                showProgressDialog()
                mPresenter.bindPhone(country, mobile, code)
            }
        }
    }

    /**
     * 获取验证码成功
     */
    override fun getIdentifyCodeSuccess() {
        // The button stays unclickable until TimeCount.onFinish turns it back on, so no new code
        // can be requested during the countdown.
        timeCount?.start()
        getIdentifyNumber.isClickable = false
        tips.visibility = View.VISIBLE
    }

    /**
     * 绑定手机号码成功
     */
    override fun bindPhoneSuccess() {
        // Updates only the mobile field of the stored UserInfo under the "userInfo" key, using the
        // trimmed text still in the input, and writes it back.
        val userInfo = PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java)
        userInfo.mobile = mobileNumber.text.toString().trim()
        PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)

        ToastShort(resources.getString(R.string.modified))
        // Also finishes MobilePhoneActivity, so the user does not land back on it after this
        // screen closes.
        App.getApplication().finishAppointedActivity(MobilePhoneActivity::class.java)
        finish()
    }

    /**
     * Only results for REQUEST_CODE that carry a non-null "countryCode" extra change tv_country;
     * resultCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                val countryCode = data.getStringExtra("countryCode")
                if (countryCode != null) {
                    tv_country.text = countryCode
                }
            }
        }
    }

    /**
     * Inner class so its callbacks can reach the activity's views and resources directly.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Adding 800 before integer division rounds to whole seconds. For example, 59,300 ms
            // gives 60,100 / 1000 = 60, and 58,150 ms gives 58,950 / 1000 = 58, so any remainder
            // of 200 ms or more rounds up.
            val text = ((millisUntilFinished + 800) / 1000).toString()
            getIdentifyNumber.text = String.format(resources.getString(R.string.verifyCodeCountdown, text))
        }

        /**
         * Restores the default label and clickability and hides the tip that
         * getIdentifyCodeSuccess showed.
         */
        override fun onFinish() {
            getIdentifyNumber.text = resources.getString(R.string.getCode)
            getIdentifyNumber.isClickable = true
            tips.visibility = View.INVISIBLE
        }
    }

    companion object {
        const val REQUEST_CODE = 0x01
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    /**
     * Cancelling stops later ticks from updating views of a destroyed activity; the field is then
     * set to null so this runs at most once.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timeCount != null) {
            timeCount!!.cancel()
            timeCount = null
        }
    }
}
