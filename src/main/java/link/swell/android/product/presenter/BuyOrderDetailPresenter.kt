/*
 * Drives the order detail screen, with each action calling an OrderModel or PayModel singleton and
 * forwarding the outcome to the view. Loading, address change, cancel and confirm-receipt each map
 * one request to one view callback. Payment first fetches PayInfo and then hands it to PayUtils
 * along with the screen's Activity. Only the address update reacts to failure.
 */
package link.swell.android.product.presenter

import android.app.Activity
import android.content.Context
import link.swell.android.bean.BuyOrderDetail
import link.swell.android.bean.PayInfo
import link.swell.android.http.ApiException
import link.swell.android.http.BaseObserver
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils
import link.swell.android.product.contract.BuyOrderDetailContract
import link.swell.android.product.model.OrderModel

class BuyOrderDetailPresenter(val mContext: Context, val mView: BuyOrderDetailContract.View):
    BuyOrderDetailContract.Presenter {

    override fun getOrderDetail(orderId: Long) {
        OrderModel.instant.getOrderDetail(orderId, object : BaseObserver<BuyOrderDetail>() {
            override fun onSuccess(t: BuyOrderDetail?) {
                // A null body is dropped and the view is left unchanged.
                if (t != null) mView.setOrderDetail(t)
            }
        })
    }

    override fun updateOrderAddress(orderNo: String, addressId: Long) {
        OrderModel.instant.updateOrderAddress(orderNo, addressId, object: BaseObserver<Boolean>() {
            override fun onSuccess(t: Boolean?) {
                // The server's Boolean is forwarded as is, so false still reaches addressUpdated;
                // a null result triggers no callback.
                if (t != null) mView.addressUpdated(t)
            }

            override fun onFailure(e: ApiException) {
                // On failure, the view receives the exception's message.
                mView.addressCannotUpdated(e.message)
            }
        })
    }

    override fun cancel(orderId: Long) {
        OrderModel.instant.cancelOrder(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The response body is ignored, so any success counts as canceled.
                mView.canceled()
            }
        })
    }

    override fun confirmReceipt(orderId: Long) {
        OrderModel.instant.confirmReceipt(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.confirmReceipted()
            }
        })
    }

    /**
     * The pay dialog is dismissed only after PayInfo arrives and PayUtils.pay has been called;
     * with a null PayInfo, the dialog stays open.
     */
    override fun payOrderMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        PayModel.instant.getNormalPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                if (t != null) {
                    // mContext must be an Activity, because the cast fails for any other Context.
                    PayUtils.getInstance().pay(perform, t, mContext as Activity)
                    mView.dismissPayDialog()
                }
            }
        })
    }
}
