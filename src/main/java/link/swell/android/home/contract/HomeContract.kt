/*
 * Pairs a presenter that takes a chip vid string with a view that gets either the resulting
 * AuthDetail or a bare failure call.
 */
package link.swell.android.home.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuthDetail

interface HomeContract {

    interface View: BaseView{
        fun authSuccess(authDetail : AuthDetail)
        fun authFailure()
    }

    interface Presenter : BasePresenter{
        fun authChip(vid:String)
    }

}
