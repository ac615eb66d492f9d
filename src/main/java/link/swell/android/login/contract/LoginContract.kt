/*
 * Password login: the presenter takes account and password, and the view gets the resulting
 * UserInfo on success.
 */
package link.swell.android.login.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.UserInfo

interface LoginContract {
    interface View : BaseView {
        fun loginSuccess(userInfo: UserInfo)
    }
    interface Presenter : BasePresenter {
        fun login(account:String,pwd:String)
    }
}
