/*
 * The presenter requests a verification code for a phone number or logs in with it; the view gets
 * a success callback for each, and login carries the UserInfo.
 */
package link.swell.android.login.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.UserInfo

interface LoginByIdentifyContract {
    interface View: BaseView {
        fun loginSuccess(userInfo: UserInfo)
        fun getIdentifyCodeSuccess()
    }
    interface Presenter: BasePresenter {
        fun loginByIdentifyCode(countryCode:String,phone:String,identifyCode:String)
        fun getIdentifyCodeByPhoneLogin(countryCode:String,phone:String)
    }
}
