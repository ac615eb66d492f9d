/*
 * Drives the screen that edits an existing purchase request. It loads the request's info, submits
 * the edited order, asks for the extra deposit a new price needs, and starts payment of that
 * deposit. Each method forwards to a model singleton with an anonymous BaseObserver. The view is
 * called only from onSuccess, so nothing here reaches the view on any other outcome.
 */
package link.swell.android.order.presenter

import android.app.Activity
import android.content.Context
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.ModifyPurchaseOrder
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.PayInfo
import link.swell.android.http.BaseObserver
import link.swell.android.order.contract.ModifyPurchaseContract
import link.swell.android.order.model.PurchaseOrderModel
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayModel
import link.swell.android.pay.PayUtils

/**
 *
 * 修改求购单主页面的P层
 */
class ModifyPurchasePresenter(var mContext: Context, var mView: ModifyPurchaseContract.View) : ModifyPurchaseContract.Presenter {
    override fun getPurchaseInfo(orderNo: String) {
        PurchaseOrderModel.getInstant().getPurchaseInfo(orderNo, object : BaseObserver<AuctionPurchaseInfo>() {
            override fun onSuccess(t: AuctionPurchaseInfo?) {
                t?.let {
                    // A null reply is dropped, so the view keeps whatever it showed before.
                    mView.showPurchaseInfo(it)
                }
            }
        })
    }

    override fun modifyPurchaseOrder(order: ModifyPurchaseOrder) {
        PurchaseOrderModel.getInstant().modifyPurchaseOrder(order, object : BaseObserver<OrderCreatedInfo>() {
            override fun onSuccess(t: OrderCreatedInfo?) {
                t?.let { orderInfo ->
                    mView.modified(orderInfo.orderNo, orderInfo.payFee)
                }
            }
        })
    }

    override fun getAddFrontMoney(orderNo: String, productPrice: Float) {
        PurchaseOrderModel.getInstant().getAddFrontMoney(orderNo, productPrice, 1, object : BaseObserver<String>() {
            override fun onSuccess(t: String?) {
                // Unlike the other callbacks, the amount is passed through even when null, so
                // showAddFrontMoney must accept a missing value.
                mView.showAddFrontMoney(t)
            }
        })
    }

    override fun payAddFrontMoney(orderNo: String, perform: PayConsts.PayPlatform, payFee: String) {
        PayModel.getInstant().getAddFrontPayInfo(orderNo, payFee, perform, object : BaseObserver<PayInfo>() {
            override fun onSuccess(t: PayInfo?) {
                t?.let {
                    // mContext must be an Activity or this cast throws. Payment is started before
                    // the dialog is dismissed, and the dialog stays open if PayInfo is null.
                    PayUtils.getInstance().pay(perform, it, mContext as Activity)
                    mView.dismissPayDialog()
                }
            }
        })
    }
}
