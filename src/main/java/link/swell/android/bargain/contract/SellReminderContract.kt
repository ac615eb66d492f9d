/*
 * Declares a paged sell reminder contract: the presenter loads a page number, and the view
 * receives non-null replacement or appended lists plus a completion signal.
 */
package link.swell.android.bargain.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.SellCalendarMultiItem

interface SellReminderContract {

    interface View : BaseView {
        fun setNewData(list: List<SellCalendarMultiItem>)
        fun setMoreData(list: List<SellCalendarMultiItem>)
        fun loadDataComplete()
    }

    interface Presenter : BasePresenter {
        fun getSellReminder(page: Int)
    }
}
