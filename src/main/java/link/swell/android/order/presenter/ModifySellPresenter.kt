/*
 * Loads a sell order for editing and submits the changes, both through the SellOrderModel
 * singleton. The view is reported to only from onSuccess.
 */
package link.swell.android.order.presenter

import android.content.Context
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.ModifySellOrder
import link.swell.android.http.BaseObserver
import link.swell.android.order.contract.ModifySellContract
import link.swell.android.order.model.SellOrderModel

/**
 *
 * 修改出售单的P层
 */
class ModifySellPresenter(var mContext: Context, var mView: ModifySellContract.View) : ModifySellContract.Presenter {
    override fun getSellInfo(sellerOrderId: Long) {
        SellOrderModel.getInstant().getAuctionSellInfo(sellerOrderId, object : BaseObserver<AuctionSellInfo>() {
            override fun onSuccess(t: AuctionSellInfo?) {
                t?.let {
                    // A null reply leaves the view unchanged.
                    mView.showSellInfo(it)
                }
            }
        })
    }

    override fun modifySellOrder(order: ModifySellOrder) {
        SellOrderModel.getInstant().modifySellOrder(order, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The reply body is ignored, so modified() fires even when it is null.
                mView.modified()
            }
        })
    }
}
