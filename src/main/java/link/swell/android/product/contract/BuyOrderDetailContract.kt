/*
 * Declares the presenter calls and view callbacks for one purchase order's detail screen: load,
 * cancel, confirm receipt, pay and change the shipping address. Each presenter action has a
 * matching view callback. An address change reports either a Boolean result or a nullable message.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.BuyOrderDetail
import link.swell.android.pay.PayConsts

interface BuyOrderDetailContract {
    interface Presenter: BasePresenter {
        fun getOrderDetail(orderId: Long)
        fun cancel(orderId: Long)
        fun confirmReceipt(orderId: Long)
        fun payOrderMoney(
            orderNo: String,
            perform: PayConsts.PayPlatform,
            payFee: String
        )
        fun updateOrderAddress(orderNo: String, addressId: Long)
    }

    interface View: BaseView {
        fun setOrderDetail(detail: BuyOrderDetail)
        fun canceled()
        fun confirmReceipted()
        fun dismissPayDialog()
        fun addressUpdated(updated: Boolean)
        fun addressCannotUpdated(msg: String?)
    }

}
