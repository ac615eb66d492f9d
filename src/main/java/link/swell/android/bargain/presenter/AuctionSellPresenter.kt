/*
 * Connects the auction sell screen to SellModel and PayModel. It loads the sell info for a product
 * and size, then creates a sell order. From the order it passes back the number and fee, which
 * match the orderNo and payFee that getPayInfo takes. getPayInfo then asks for bail payment data
 * and starts the payment, which needs mContext to be an Activity.
 */
package link.swell.android.bargain.presenter

import android.app.Activity
import android.content.Context
import link.swell.android.bargain.contract.AuctionSellContract
import link.swell.android.bargain.model.SellModel
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.CreateSellOrder
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.PayInfo
import link.swell.android.http.BaseObserver
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils

class AuctionSellPresenter(private val mContext: Context, private val mView: AuctionSellContract.View) :
        AuctionSellContract.Presenter {

    override fun getAuctionSellInfo(auctionProdId: Long, skuId: Long) {
        SellModel.instant.getAuctionSellInfo(auctionProdId, skuId, object : BaseObserver<AuctionSellInfo>() {
            override fun onSuccess(t: AuctionSellInfo?) {
                if (t != null) {
                    mView.showAuctionSellInfo(t)
                }
            }
        })
    }

    override fun createSellOrder(order: CreateSellOrder) {
        SellModel.instant.createAuctionSellOrder(order, object : BaseObserver<OrderCreatedInfo>() {
            override fun onSuccess(t: OrderCreatedInfo?) {
                if (t != null) {
                    // The view receives both values it needs to call getPayInfo for this order.
                    mView.createSellOrderComplete(t.orderNo, t.payFee)
                }
            }
        })
    }

    override fun getPayInfo(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        PayModel.instant.getBailPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                if (t != null) {
                    // Here the dialog closes before the payment starts, the reverse of the
                    // purchase flow.
                    mView.dismissPayDialog()
                    // Throws ClassCastException if mContext is not an Activity.
                    PayUtils.getInstance().pay(perform, t, mContext as Activity)
                }
            }
        })
    }
}
