/*
 * Backs the purchase order detail screen: it fetches the order and the shipping fee, cancels the
 * order or confirms receipt, and pays the front or end amount. Fetches go through
 * PurchaseOrderModel and hand only non-null results to the view. Cancel and confirm report
 * completion whatever the body holds. The two pay methods ask PayModel for a PayInfo for the
 * chosen platform and amount, then start payment through PayUtils.
 */
package link.swell.android.order.presenter

import android.app.Activity
import android.content.Context
import link.swell.android.bean.PayInfo
import link.swell.android.bean.PurchaseOrderDetail
import link.swell.android.http.BaseObserver
import link.swell.android.order.contract.PurchaseOrderDetailContract
import link.swell.android.order.model.PurchaseOrderModel
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils

/**
 *
 * 求购单详情Presenter层
 */
class PurchaseOrderDetailPresenter(private val mContext: Context,private val mView: PurchaseOrderDetailContract.View) : PurchaseOrderDetailContract.Presenter {
    override fun getOrderDetail(orderNo: String) {
        PurchaseOrderModel.getInstant().getPurchaseOrderDetail(orderNo, object : BaseObserver<PurchaseOrderDetail>() {
            override fun onSuccess(t: PurchaseOrderDetail?) {
                t?.let {
                    // A null detail is dropped, so the screen keeps its previous content.
                    mView.showOrderDetail(it)
                }
            }
        })
    }

    override fun getExpressMoney() {
        PurchaseOrderModel.getInstant().getPurchaseExpressMoney(object : BaseObserver<String>() {
            override fun onSuccess(t: String?) {
                t?.let {
                    // The fee reaches the view as the server's string, unparsed.
                    mView.showExpressPrice(it)
                }
            }
        })
    }

    override fun cancelPurchase(orderId: Long) {
        PurchaseOrderModel.getInstant().cancelPurchaseOrder(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The reply body is not checked; any success counts as a finished cancel.
                mView.cancelPurchaseComplete()
            }
        })
    }

    override fun confirmReceive(orderId: Long) {
        PurchaseOrderModel.getInstant().confirmReceive(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.confirmReceiveComplete()
            }
        })
    }

    override fun payFrontMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        PayModel.getInstant().getFrontPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                t?.let {
                    // The constructor takes a plain Context, but payment needs an Activity, so
                    // this screen must be built with one or the cast throws. Payment starts before
                    // the dialog closes.
                    PayUtils.getInstance().pay(perform, it, mContext as Activity)
                    mView.dismissPayDialog()
                }
            }
        })
    }

    override fun payEndMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        // Same flow as payFrontMoney, but PayInfo is requested through getEndPayInfo.
        PayModel.getInstant().getEndPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                t?.let {
                    PayUtils.getInstance().pay(perform, it, mContext as Activity)
                    mView.dismissPayDialog()
                }
            }
        })
    }
}
