/*
 * Declares a paged bail list contract: the presenter loads a page number, and the view receives
 * replacement or appended lists, either possibly null, plus a completion signal.
 */
package link.swell.android.bargain.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.BailInfo

interface BailListContract {

    interface View : BaseView {
        fun setNewData(list: List<BailInfo>?)
        fun setMoreData(list: List<BailInfo>?)
        fun loadDataComplete()
    }

    interface Presenter : BasePresenter {
        fun getBailList(page: Int)
    }
}
