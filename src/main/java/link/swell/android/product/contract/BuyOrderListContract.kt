/*
 * Contract for a tabbed, paged list of purchase orders. Every list callback carries the tab index,
 * so the view can send each page, refresh end and end-of-data signal to the right tab.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.BuyOrderInfo

interface BuyOrderListContract {
    interface Presenter: BasePresenter {
        fun getOrderList(page: Int, tab: Int)
        fun cancel(orderId: Long)
        fun confirmReceipt(orderId: Long)
    }

    interface View: BaseView {
        fun refreshComplete(tab: Int)
        fun noMoreList(tab: Int)
        fun setOrderList(info: List<BuyOrderInfo>, tab: Int)
        fun canceled()
        fun confirmReceipted()
    }

}
