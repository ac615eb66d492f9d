/*
 * Declares the sell calendar detail contract. The presenter loads a detail by int id, opens a
 * notice, and collects or cancels collection by skcId. The view then refreshes the matching state.
 */
package link.swell.android.bargain.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.SellCalendarDetail

interface SellCalendarDetailContract {

    interface View : BaseView {
        fun showCalendarDetail(detail: SellCalendarDetail)
        fun updateNoticeStatus()
        fun updateCollectStatus()
    }

    interface Presenter : BasePresenter {
        fun getCalendarDetail(id: Int)
        fun openNotice(id: Int)
        fun collect(skcId: Long)
        fun cancelCollect(skcId: Long)
    }
}
