/*
 * Declares the view and presenter for an auction purchase screen. Presenter calls fetch the price
 * and front money, save the order and pay. View callbacks receive the price, a nullable front
 * money string and the created order number, and are asked to close the pay dialog.
 */
package link.swell.android.bargain.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.CreatePurchaseOrder
import link.swell.android.pay.PayConsts

/**
 * 竞拍购买
 */
interface AuctionPurchaseContract {

    interface View : BaseView {
        fun showAuctionPurchasePrice(data: AuctionPurchaseInfo)
        fun showFrontMoney(money: String?)
        fun purchaseOrderComplete(orderNo: String)
        fun dismissPayDialog()
    }

    interface Presenter : BasePresenter {
        fun getAuctionPurchasePrice(auctionProdId: Long, skuId: Long)
        fun saveAuctionPurchaseOrder(order: CreatePurchaseOrder)
        fun getFrontMoney(productPrice: Float)
        fun payFrontMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String)
    }
}
