/*
 * Declares a paged sell order list split by tab. The presenter loads a page per tab, records
 * tracking numbers and cancels sales. List callbacks take the tab number, while tracking and
 * cancel callbacks report completion.
 */
package link.swell.android.order.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.SellOrderInfo

interface SellOrderListContract {
    interface View: BaseView{
        fun setOrderList(list: List<SellOrderInfo>, tab: Int)
        fun loadOrderListComplete(tab: Int)
        fun noMoreOrderList(tab: Int)
        fun enterNumberComplete()
        fun cancelSellComplete()
    }

    interface Presenter: BasePresenter{
        fun getOrderList(page: Int, tab: Int)
        fun enterTrackingNumber(orderId: Long, expressNum: String)
        fun cancelSell(orderId: Long)
    }
}
