/*
 * A class rather than an interface, grouping a View told of logout success and a Presenter that
 * logs out.
 */
package link.swell.android.mine.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView

class SettingContract {

    interface View : BaseView {
        fun logoutSucceed()
    }

    interface Presenter : BasePresenter {
        fun logout()
    }
}
