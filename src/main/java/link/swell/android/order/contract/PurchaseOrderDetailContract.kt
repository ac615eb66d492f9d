/*
 * Declares one purchase order's detail screen. The presenter loads the detail by order number,
 * cancels or confirms receipt by order id, fetches the express price, and pays front or end money.
 * The view gets a matching callback for each.
 */
package link.swell.android.order.contract

import link.swell.android.bean.PurchaseOrderDetail
import link.swell.android.pay.PayConsts

interface PurchaseOrderDetailContract {
    interface View {
        fun showOrderDetail(orderDetail: PurchaseOrderDetail)
        fun cancelPurchaseComplete()
        fun confirmReceiveComplete()
        fun showExpressPrice(price: String)
        fun dismissPayDialog()
    }
    interface Presenter{
        fun getOrderDetail(orderNo: String)
        fun cancelPurchase(orderId: Long)
        fun confirmReceive(orderId: Long)
        fun getExpressMoney()
        fun payFrontMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String)
        fun payEndMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String)
    }
}
