/*
 * Pairs a Presenter that binds an Alipay account from an account string and real name, or fetches
 * user info, with a View called through bound or showUserInfo.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.UserInfo

interface AlipayAccountContract {

    interface View : BaseView {

        fun bound()

        fun showUserInfo(userInfo: UserInfo)
    }

    interface Presenter : BasePresenter {

        fun bindAlipay(alipayAccount: String, realName: String)

        fun getUserInfo()
    }
}
