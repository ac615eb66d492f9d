/*
 * Requests refund details for an order through OrderModel and shows them on the view. A null
 * response leaves the view untouched.
 */
package link.swell.android.product.presenter

import android.content.Context

import link.swell.android.bean.RefundInfo
import link.swell.android.http.BaseObserver
import link.swell.android.product.contract.RefundInfoContract
import link.swell.android.product.model.OrderModel

class RefundInfoPresenter(val mContext: Context, val mView: RefundInfoContract.View) : RefundInfoContract.Presenter {

    override fun getRefundInfo(orderId: Long) {
        OrderModel.instant.getRefundInfo(orderId, object : BaseObserver<RefundInfo>() {
            override fun onSuccess(t: RefundInfo?) {
                t?.let { mView.setRefundInfo(it) }
            }
        })
    }
}
