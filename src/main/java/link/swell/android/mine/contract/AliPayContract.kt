/*
 * Pairs a Presenter that fetches user info or unbinds Alipay with a View that shows UserInfo or
 * handles unbinding.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.UserInfo

interface AliPayContract {

    interface View : BaseView {
        fun showUserInfo(userInfo: UserInfo)
        fun unbound()
    }

    interface Presenter : BasePresenter {
        fun getUserInfo()
        fun unBindAlipay()
    }
}
