/*
 * Declares the view callbacks and presenter requests for changing an existing purchase order. The
 * presenter loads purchase info, fetches add-front-money for a product price, submits the change
 * and pays. The view receives each result, including the order number and pay fee after a change.
 */
package link.swell.android.order.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.ModifyPurchaseOrder
import link.swell.android.pay.PayConsts

interface ModifyPurchaseContract {
    interface View: BaseView{
        fun showPurchaseInfo(purchaseInfo: AuctionPurchaseInfo)
        fun showAddFrontMoney(money: String?)
        fun modified(orderNo: String, payFee: String)
        fun dismissPayDialog()
    }
    interface Presenter: BasePresenter{
        fun getPurchaseInfo(orderNo: String)
        fun getAddFrontMoney(orderNo: String, productPrice: Float)
        fun modifyPurchaseOrder(modifyPurchaseOrder: ModifyPurchaseOrder)
        fun payAddFrontMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String)
    }
}
