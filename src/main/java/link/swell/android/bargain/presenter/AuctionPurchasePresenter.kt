/*
 * Connects the auction purchase screen to PurchaseModel and PayModel. Each method starts one
 * request, and its observer forwards the result to the view. saveAuctionPurchaseOrder places a bid
 * and reports the new order number. payFrontMoney fetches payment data for an order and hands it
 * to PayUtils. It needs mContext to be an Activity.
 */
package link.swell.android.bargain.presenter

import android.app.Activity
import android.content.Context
import link.swell.android.bargain.contract.AuctionPurchaseContract
import link.swell.android.bargain.model.PurchaseModel
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.CreatePurchaseOrder
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.PayInfo
import link.swell.android.http.BaseObserver
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils

class AuctionPurchasePresenter(private val mContext: Context, private val mView: AuctionPurchaseContract.View) :
        AuctionPurchaseContract.Presenter {

    override fun getAuctionPurchasePrice(auctionProdId: Long, skuId: Long) {
        PurchaseModel.instant.getAuctionPurchasePrice(auctionProdId, skuId, object : BaseObserver<AuctionPurchaseInfo>() {
            override fun onSuccess(t: AuctionPurchaseInfo?) {
                // A null price result is dropped, so the view gets no call.
                if (t != null) {
                    mView.showAuctionPurchasePrice(t)
                }
            }
        })
    }

    override fun getFrontMoney(productPrice: Float) {
        PurchaseModel.instant.getAuctionFrontMoney(productPrice, 1, object : BaseObserver<String>() {
            override fun onSuccess(t: String?) {
                // Unlike the other callbacks, this one passes the value on even when it is null,
                // so showFrontMoney must accept null.
                mView.showFrontMoney(t)
            }
        })
    }

    override fun payFrontMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        PayModel.instant.getFrontPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                if (t != null) {
                    // The cast throws ClassCastException unless the presenter was built with an
                    // Activity as its context.
                    PayUtils.getInstance().pay(perform, t, mContext as Activity)
                    // The payment is started before the dialog closes, and the dialog stays open
                    // if no PayInfo comes back.
                    mView.dismissPayDialog()
                }
            }
        })
    }

    //出价
    override fun saveAuctionPurchaseOrder(order: CreatePurchaseOrder) {
        PurchaseModel.instant.saveAuctionPurchaseOrder(order, object : BaseObserver<OrderCreatedInfo>() {
            override fun onSuccess(t: OrderCreatedInfo?) {
                if (t != null) {
                    // Only the order number reaches the view. A null response leaves the view
                    // waiting with no callback.
                    mView.purchaseOrderComplete(t.orderNo)
                }
            }
        })
    }
}
