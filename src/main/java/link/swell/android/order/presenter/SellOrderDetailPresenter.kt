/*
 * Serves the sell order detail screen: it loads the order, cancels it, records the tracking number
 * the seller enters, and pays the bail. Order calls go through SellOrderModel. The bail payment
 * asks PayModel for a PayInfo before PayUtils starts the platform's payment. Only onSuccess
 * callbacks reach the view.
 */
package link.swell.android.order.presenter

import android.app.Activity
import android.content.Context
import link.swell.android.bean.PayInfo
import link.swell.android.bean.SellOrderDetail
import link.swell.android.http.BaseObserver
import link.swell.android.order.contract.SellOrderDetailContract
import link.swell.android.order.model.SellOrderModel
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils

/**
 *
 * 出售单详情Presenter
 */
class SellOrderDetailPresenter(private val mContext: Context, private val mView: SellOrderDetailContract.View) : SellOrderDetailContract.Presenter {
    override fun getOrderDetail(orderId: Long) {
        SellOrderModel.getInstant().getSellOrderDetail(orderId, object : BaseObserver<SellOrderDetail>() {
            override fun onSuccess(t: SellOrderDetail?) {
                t?.let {
                    // A null detail is dropped and the view is not updated.
                    mView.showOrderDetail(it)
                }
            }
        })
    }

    override fun cancelSell(orderId: Long) {
        SellOrderModel.getInstant().cancelSellOrder(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The body is ignored; any success counts as a finished cancel.
                mView.cancelSellComplete()
            }
        })
    }

    override fun enterTrackingNumber(orderId: Long, expressNo: String) {
        // The tracking number is passed on as typed; this presenter does not check it.
        SellOrderModel.getInstant().enterExpressNum(orderId, expressNo, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.enterNumberComplete()
            }
        })
    }

    override fun payBailMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        PayModel.getInstant().getBailPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                t?.let {
                    // mContext must be an Activity or this cast throws. The dialog closes only
                    // after payment starts, and it stays open if PayInfo is null.
                    PayUtils.getInstance().pay(perform, it, mContext as Activity)
                    mView.dismissPayDialog()
                }
            }
        })
    }
}
