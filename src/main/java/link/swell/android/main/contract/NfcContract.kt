/*
 * Contract for an authenticity check: the presenter takes a vid, and the view gets one of three
 * results. Two of them carry an AuthenticityDetail and one carries no data.
 */
package link.swell.android.main.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuthenticityDetail

interface NfcContract {
    interface View : BaseView {
        fun isRealGoods(authenticityDetail: AuthenticityDetail)
        fun isBadGoods(authenticityDetail: AuthenticityDetail)
        fun authenticityFailure()
    }

    interface Presenter : BasePresenter{
        fun authenticitySku(vid: String)
    }
}
