/*
 * Contract for loading one order's refund information by order id and handing the result to the
 * view.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.RefundInfo

class RefundInfoContract {
    interface Presenter: BasePresenter {
        fun getRefundInfo(orderId: Long)
    }

    interface View: BaseView {
        fun setRefundInfo(info: RefundInfo)
    }

}
