/*
 * Pairs a Presenter that changes the password from two strings with a View told of success through
 * updateSuccess.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

interface ResetPwdContract {

    interface View : BaseView {
        fun updateSuccess()
    }

    interface Presenter : BasePresenter {
        //旧密码，新密码
        fun updatePwd(oldPwd: String, newPwd: String)
    }
}
