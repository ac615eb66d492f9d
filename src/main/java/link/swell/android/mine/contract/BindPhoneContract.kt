/*
 * Pairs a Presenter that requests an identify code for a country code and phone, and binds the
 * phone using that code too, with View success callbacks for each.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface BindPhoneContract {

    interface View : BaseView {
        fun bindPhoneSuccess()
        fun getIdentifyCodeSuccess()
    }

    interface Presenter : BasePresenter {
        fun bindPhone(countryCode: String, phone: String, identifyCode: String)
        fun getIdentifyCodeByPhone(countryCode: String, phone: String)
    }
}
