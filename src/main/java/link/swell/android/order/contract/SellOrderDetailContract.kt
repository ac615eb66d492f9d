/*
 * Declares a sell order detail screen. The presenter loads the detail by order id, records a
 * tracking number, cancels the sale or pays bail money. The view gets matching completion
 * callbacks.
 */
package link.swell.android.order.contract

import link.swell.android.bean.SellOrderDetail
import link.swell.android.pay.PayConsts

interface SellOrderDetailContract {
    interface View {
        fun showOrderDetail(orderDetail: SellOrderDetail)
        fun cancelSellComplete()
        fun enterNumberComplete()
        fun dismissPayDialog()
    }

    interface Presenter {
        fun getOrderDetail(orderId: Long)
        fun enterTrackingNumber(orderId: Long, expressNo: String)
        fun cancelSell(orderId: Long)
        fun payBailMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String)
    }
}
