/*
 * Password reset follows the same shape: request a code by phone or email, then reset with that
 * code and the new password, with each step reporting success to the view.
 */
package link.swell.android.login.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface ResetPwdContract {
    interface View : BaseView {
        fun getCodeByPhoneSuccess()
        fun getCodeByEmailSuccess()
        fun resetPwdSuccess()
    }
    interface Presenter : BasePresenter {
        fun getCodebyPhone(countryCode:String,phone:String)
        fun getCodeByEmail(email:String)
        fun resetPwdByPhone(countryCode:String,phone:String,code:String,pwd:String)
        fun resetPwdByEmail(email:String,code:String,pwd:String)
    }
}
