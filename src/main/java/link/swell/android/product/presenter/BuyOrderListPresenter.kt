/*
 * Loads paged order lists for five tabs, each with its own page bound and its own status filter
 * passed to OrderModel.getOrderList. getOrderList routes a tab index to one of five loaders that
 * follow the same pattern. Each loader refuses pages past the last total it stored. Otherwise it
 * requests the page, stores the server's page count on success, and then either shows the records
 * or reports noMoreList. The totalPageN fields carry state between calls, so the bound for a
 * request comes from the previous reply. refreshComplete is sent from the observer's onFinish.
 */
package link.swell.android.product.presenter

import android.content.Context
import link.swell.android.bean.BuyOrderData
import link.swell.android.http.BaseObserver
import link.swell.android.product.contract.BuyOrderListContract
import link.swell.android.product.model.OrderModel

class BuyOrderListPresenter(private val mContext: Context,
                            private val mView: BuyOrderListContract.View):
    BuyOrderListContract.Presenter {

    /**
     * Page count last reported for tab 0. Because it starts at 1, no page past 1 is requested
     * before a first reply arrives: page 2 is rejected since 2 > 1.
     */
    var totalPage0 = 1
    var totalPage1 = 1
    var totalPage2 = 1
    var totalPage3 = 1
    var totalPage4 = 1

    /**
     * A tab outside 0..4 matches no branch, so nothing is requested and the view gets no callback.
     */
    override fun getOrderList(page: Int, tab: Int) {
        when (tab) {
            0 -> getOrderList0(page)
            1 -> getOrderList1(page)
            2 -> getOrderList2(page)
            3 -> getOrderList3(page)
            4 -> getOrderList4(page)
        }
    }

    private fun getOrderList0(page: Int) {
        // Page 1 is always fetched, so a refresh is never blocked. A later page is skipped once
        // page > total; with pages = 3, page 3 is fetched and page 4 goes straight to noMoreList.
        // That early return skips refreshComplete.
        if (page > 1 && page > totalPage0) {
            mView.noMoreList(0)
            return
        }
        // Tab 0 passes null as the filter, unlike the other tabs.
        OrderModel.instant.getOrderList(page, null,
            object : BaseObserver<BuyOrderData>() {

                override fun onSuccess(t: BuyOrderData?) {
                    if (t != null) {
                        // Stored before the emptiness check, so even an empty page updates the
                        // bound for the next call.
                        totalPage0 = t.pages
                        if (t.records.isNotEmpty()) {
                            mView.setOrderList(t.records, 0)
                        } else {
                            // An empty records list is reported the same way as requesting past
                            // the last page, and on page 1 this marks the tab as empty.
                            mView.noMoreList(0)
                        }
                    }
                }

                override fun onFinish() {
                    // super runs first, so BaseObserver's own onFinish behaviour happens before
                    // the view is told the refresh is complete.
                    super.onFinish()
                    mView.refreshComplete(0)
                }
            }
        )
    }

    /**
     * Same flow as tab 0, using filter 0 and totalPage1 as the bound.
     */
    private fun getOrderList1(page: Int) {
        if (page > 1 && page > totalPage1) {
            mView.noMoreList(1)
            return
        }
        OrderModel.instant.getOrderList(page, 0,
            object : BaseObserver<BuyOrderData>() {

                override fun onSuccess(t: BuyOrderData?) {
                    if (t != null) {
                        totalPage1 = t.pages
                        if (t.records.isNotEmpty()) {
                            mView.setOrderList(t.records, 1)
                        } else {
                            mView.noMoreList(1)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView.refreshComplete(1)
                }
            }
        )
    }

    /**
     * Same flow for tab 2, using filter 1 and totalPage2.
     */
    private fun getOrderList2(page: Int) {
        if (page > 1 && page > totalPage2) {
            mView.noMoreList(2)
            return
        }
        OrderModel.instant.getOrderList(page, 1,
            object : BaseObserver<BuyOrderData>() {

                override fun onSuccess(t: BuyOrderData?) {
                    if (t != null) {
                        totalPage2 = t.pages
                        if (t.records.isNotEmpty()) {
                            mView.setOrderList(t.records, 2)
                        } else {
                            mView.noMoreList(2)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView.refreshComplete(2)
                }
            }
        )
    }

    /**
     * Same flow for tab 3, using filter 2 and totalPage3.
     */
    private fun getOrderList3(page: Int) {
        if (page > 1 && page > totalPage3) {
            mView.noMoreList(3)
            return
        }
        OrderModel.instant.getOrderList(page, 2,
            object : BaseObserver<BuyOrderData>() {

                override fun onSuccess(t: BuyOrderData?) {
                    if (t != null) {
                        totalPage3 = t.pages
                        if (t.records.isNotEmpty()) {
                            mView.setOrderList(t.records, 3)
                        } else {
                            mView.noMoreList(3)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView.refreshComplete(3)
                }
            }
        )
    }

    /**
     * Same flow for tab 4, using totalPage4; its filter is 6, so it does not follow the
     * tab-minus-one pattern of tabs 1 to 3.
     */
    private fun getOrderList4(page: Int) {
        if (page > 1 && page > totalPage4) {
            mView.noMoreList(4)
            return
        }
        OrderModel.instant.getOrderList(page, 6,
            object : BaseObserver<BuyOrderData>() {

                override fun onSuccess(t: BuyOrderData?) {
                    if (t != null) {
                        totalPage4 = t.pages
                        if (t.records.isNotEmpty()) {
                            mView.setOrderList(t.records, 4)
                        } else {
                            mView.noMoreList(4)
                        }
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView.refreshComplete(4)
                }
            }
        )
    }

    /**
     * Success only calls the view back and no list is refetched here; failures go to
     * BaseObserver's defaults because nothing is overridden.
     */
    override fun cancel(orderId: Long) {
        OrderModel.instant.cancelOrder(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.canceled()
            }
        })
    }

    /**
     * Like cancel, the response body is ignored and any success triggers confirmReceipted.
     */
    override fun confirmReceipt(orderId: Long) {
        OrderModel.instant.confirmReceipt(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.confirmReceipted()
            }
        })
    }
}
