/*
 * Contract for the checkout screen: load the default address, price shipping for a merchant and
 * address, create an order from the cart or directly, then pay. Both create calls report through
 * orderCreated.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.Address
import link.swell.android.bean.CreateOrder
import link.swell.android.bean.ExpressInfo
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.pay.PayConsts

class SettleAccountContract {
    interface Presenter: BasePresenter {
        fun getDefaultAddress()
        fun getExpressInfo(merchantId: Long, shippingAddressId: Long)
        fun createShopCarOrder(order: CreateOrder)
        fun createDirectOrder(order: CreateOrder)
        fun payOrderMoney(
            orderNo: String,
            perform: PayConsts.PayPlatform,
            payFee: String
        )
    }

    interface View: BaseView {
        /**
         * The address may be null, so the view must cope when no default address exists.
         */
        fun showAddress(address: Address?)
        fun setExpressInfo(info: ExpressInfo)
        fun orderCreated(info: OrderCreatedInfo)
        fun dismissPayDialog()
    }

}
