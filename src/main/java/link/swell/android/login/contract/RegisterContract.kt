/*
 * Registration by phone or email: the presenter first requests a code, then registers with that
 * code and a password, and the view gets one success callback per step.
 */
package link.swell.android.login.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface RegisterContract {
    interface View : BaseView {
        fun getCodeByPhoneSuccess()
        fun getCodeByEmailSuccess()
        fun registerSuccess()
    }
    interface Presenter : BasePresenter {
        fun getCodeByPhone(countryCode:String,phone:String)
        fun getCodeByEmail(email:String)
        fun registerByPhone(countryCode:String,phone:String,code:String,psd:String)
        fun registerByEmail(email:String,code:String,psd:String)
    }
}
