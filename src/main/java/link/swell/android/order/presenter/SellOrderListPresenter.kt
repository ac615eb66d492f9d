/*
 * Presenter for a seller's order lists that passes page loads, sale cancellations and tracking
 * numbers to the SellOrderModel singleton and reports each result back to the view. The tab number
 * travels with every list callback, so the view can tell which list the data, the end of data or
 * the finished load belongs to.
 */
package link.swell.android.order.presenter

import android.content.Context

import link.swell.android.bean.SellOrderInfo
import link.swell.android.http.BaseObserver
import link.swell.android.order.contract.SellOrderListContract
import link.swell.android.order.model.SellOrderModel

class SellOrderListPresenter(private val mContext: Context, private val mView: SellOrderListContract.View) : SellOrderListContract.Presenter {
    override fun getOrderList(page: Int, tab: Int) {
        // Maps the list tab to the order status sent to the server; other tabs request all orders
        val status: Int? = when (tab) {
            // Example: tab 2 sends status 3, while tab 0 or 5 sends null.
            1 -> 1
            2 -> 3
            3 -> 4
            4 -> 7
            else -> null
        }
        SellOrderModel.instant
                .getSellOrderList(page, status, object : BaseObserver<List<SellOrderInfo>>() {
                    override fun onSuccess(data: List<SellOrderInfo>?) {
                        // A null or empty page counts as the end of the list, so the view is told
                        // there is no more data instead of being given an empty list.
                        if (data != null && data.isNotEmpty()) {
                            mView.setOrderList(data, tab)
                        } else {
                            mView.noMoreOrderList(tab)
                        }
                    }

                    // Tells the view that the load for this tab has ended, after the base
                    // observer's own finish handling has run.
                    override fun onFinish() {
                        super.onFinish()
                        mView.loadOrderListComplete(tab)
                    }
                })
    }

    override fun cancelSell(orderId: Long) {
        SellOrderModel.instant
                .cancelSellOrder(orderId, object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        mView.cancelSellComplete()
                    }
                })
    }

    override fun enterTrackingNumber(orderId: Long, expressNum: String) {
        SellOrderModel.instant
                .enterExpressNum(orderId, expressNum, object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        mView.enterNumberComplete()
                    }
                })
    }

}
