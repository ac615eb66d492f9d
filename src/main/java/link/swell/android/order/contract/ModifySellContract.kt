/*
 * Pairs a view that shows auction sell info and is told when a change is saved with a presenter
 * that loads that info by seller order id and submits a ModifySellOrder.
 */
package link.swell.android.order.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.ModifySellOrder

class ModifySellContract {
    interface View: BaseView{
        fun showSellInfo(sellInfo: AuctionSellInfo)
        fun modified()
    }
    interface Presenter: BasePresenter{
        fun getSellInfo(sellerOrderId: Long)
        fun modifySellOrder(modifySellOrder: ModifySellOrder)
    }
}
