/*
 * Declares a paged purchase order list split by tab. The presenter asks for a page of a tab, and
 * each list callback carries a tab number. Cancel and confirm-receipt report completion
 * separately.
 */
package link.swell.android.order.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.PurchaseOrder

interface PurchaseOrderListContract {
    interface View: BaseView{
        fun setOrderList(list: List<PurchaseOrder>, tab: Int)
        fun loadOrderListComplete(tab: Int)
        fun noMoreOrderList(tab: Int)
        fun cancelPurchaseComplete()
        fun confirmReceiptComplete()
    }
    interface Presenter: BasePresenter{
        fun getOrderList(page: Int, tab: Int)
        fun cancelPurchase(orderId: Long)
        fun confirmReceipt(orderId: Long)
    }
}
