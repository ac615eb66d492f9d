/*
 * Declares the view and presenter for an auction sell screen. The presenter loads the sell info,
 * creates a sell order and requests pay info. The view shows the info, receives the order number
 * with its fee and closes the pay dialog.
 */
package link.swell.android.bargain.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.CreateSellOrder
import link.swell.android.pay.PayConsts

/**
 * 竞拍出售
 */
interface AuctionSellContract {

    interface View : BaseView {
        fun showAuctionSellInfo(sellInfo: AuctionSellInfo)
        fun createSellOrderComplete(orderNo: String, payFee: String)
        fun dismissPayDialog()
    }

    interface Presenter : BasePresenter {
        fun getAuctionSellInfo(auctionProdId: Long, skuId: Long)
        fun createSellOrder(order: CreateSellOrder)
        fun getPayInfo(orderNo: String, perform: PayConsts.PayPlatform, payFee: String)
    }
}
