/*
 * Loads paged purchase order lists for five tabs and lets the list cancel an order or confirm
 * receipt. getOrderList routes tab index 0 to 4 to one private loader per tab. Each loader pairs
 * its tab with a fixed status string sent to PurchaseOrderModel and with its own totalPage field.
 * A loader refuses pages past the last known page count and stores the count from each reply. It
 * reports records, no more records and load completion to the view, each tagged with the tab index
 * so the view can route them to the right list.
 */
package link.swell.android.order.presenter

import android.content.Context
import link.swell.android.bean.PurchaseListInfo
import link.swell.android.http.BaseObserver
import link.swell.android.order.contract.PurchaseOrderListContract
import link.swell.android.order.model.PurchaseOrderModel

/**
 *
 * 求购单列表P层
 */
class PurchaseOrderListPresenter(private val mContext: Context, private val mView: PurchaseOrderListContract.View) : PurchaseOrderListContract.Presenter {

    /**
     * These are the page counts per tab, updated from each reply's pages. Starting at 1 means that
     * before any reply, page 2 and above are refused; only page 1 may be fetched.
     */
    var totalPage0: Int = 1
    var totalPage1: Int = 1
    var totalPage2: Int = 1
    var totalPage3: Int = 1
    var totalPage4: Int = 1

    override fun getOrderList(page: Int, tab: Int) {
        // A tab outside 0 to 4 matches no branch, so nothing is fetched and the view gets no
        // callback.
        when (tab) {
            0 -> getOrderList0(page)
            1 -> getOrderList1(page)
            2 -> getOrderList2(page)
            3 -> getOrderList3(page)
            4 -> getOrderList4(page)
        }
    }

    private fun getOrderList0(page: Int) {
        // Page 1 always fetches, so a refresh is never blocked. Later pages are blocked once page
        // passes the count: with totalPage0 = 3, page 3 fetches, but page 4 and above report
        // noMoreOrderList(0) without a request.
        if (page > 1 && page > totalPage0) {
            mView.noMoreOrderList(0)
            return
        }
        PurchaseOrderModel.getInstant().getPurchaseOrderList(page, "A", object : BaseObserver<PurchaseListInfo>() {
            override fun onSuccess(t: PurchaseListInfo?) {
                t?.let { purchaseListInfo ->
                    totalPage0 = purchaseListInfo.pages
                    if (purchaseListInfo.records.isNotEmpty()) {
                        mView.setOrderList(purchaseListInfo.records, 0)
                    } else {
                        // An empty record list, even on page 1, is reported as no more data rather
                        // than as an empty list.
                        mView.noMoreOrderList(0)
                    }
                }
            }
            // Completion is sent from onFinish, apart from onSuccess, so it does not hinge on a
            // non-null body; the view can end its loading state here.
            override fun onFinish() {
                super.onFinish()
                mView.loadOrderListComplete(0)
            }
        })
    }

    private fun getOrderList1(page: Int) {
        // Same rule as tab 0 against totalPage1. With totalPage1 = 2, page 2 fetches and page 3 is
        // refused.
        if (page > 1 && page > totalPage1) {
            mView.noMoreOrderList(1)
            return
        }
        // Each loader sends its own fixed status string. The tab index, the string and the
        // totalPage field must stay paired across the five loaders.
        PurchaseOrderModel.getInstant().getPurchaseOrderList(page, "B", object : BaseObserver<PurchaseListInfo>() {
            override fun onSuccess(t: PurchaseListInfo?) {
                t?.let { purchaseListInfo ->
                    totalPage1 = purchaseListInfo.pages
                    if (purchaseListInfo.records.isNotEmpty()) {
                        mView.setOrderList(purchaseListInfo.records, 1)
                    } else {
                        mView.noMoreOrderList(1)
                    }
                }
            }
            override fun onFinish() {
                super.onFinish()
                mView.loadOrderListComplete(1)
            }
        })
    }

    private fun getOrderList2(page: Int) {
        if (page > 1 && page > totalPage2) {
            mView.noMoreOrderList(2)
            return
        }
        // Tab 2 uses status string "C" and totalPage2.
        PurchaseOrderModel.getInstant().getPurchaseOrderList(page, "C", object : BaseObserver<PurchaseListInfo>() {
            override fun onSuccess(t: PurchaseListInfo?) {
                t?.let { purchaseListInfo ->
                    totalPage2 = purchaseListInfo.pages
                    if (purchaseListInfo.records.isNotEmpty()) {
                        mView.setOrderList(purchaseListInfo.records, 2)
                    } else {
                        mView.noMoreOrderList(2)
                    }
                }
            }
            override fun onFinish() {
                super.onFinish()
                mView.loadOrderListComplete(2)
            }
        })
    }

    private fun getOrderList3(page: Int) {
        if (page > 1 && page > totalPage3) {
            mView.noMoreOrderList(3)
            return
        }
        // Tab 3 uses status string "D" and totalPage3.
        PurchaseOrderModel.getInstant().getPurchaseOrderList(page, "D", object : BaseObserver<PurchaseListInfo>() {
            override fun onSuccess(t: PurchaseListInfo?) {
                t?.let { purchaseListInfo ->
                    totalPage3 = purchaseListInfo.pages
                    if (purchaseListInfo.records.isNotEmpty()) {
                        mView.setOrderList(purchaseListInfo.records, 3)
                    } else {
                        mView.noMoreOrderList(3)
                    }
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView.loadOrderListComplete(3)
            }
        })
    }

    private fun getOrderList4(page: Int) {
        if (page > 1 && page > totalPage4) {
            mView.noMoreOrderList(4)
            return
        }
        // Tab 4 uses status string "E" and totalPage4. Its callbacks report with index 4.
        PurchaseOrderModel.getInstant().getPurchaseOrderList(page, "E", object : BaseObserver<PurchaseListInfo>() {
                override fun onSuccess(t: PurchaseListInfo?) {
                    t?.let { purchaseListInfo ->
                        totalPage4 = purchaseListInfo.pages
                        if (purchaseListInfo.records.isNotEmpty()) {
                            mView.setOrderList(purchaseListInfo.records, 4)
                        } else {
                            mView.noMoreOrderList(4)
                        }
                    }
                }
                override fun onFinish() {
                    super.onFinish()
                    mView.loadOrderListComplete(4)
                }
            })
    }

    /**
     * Cancel and confirm only notify the view. This presenter does not reload any tab after them,
     * and it does not reset the totalPage counts.
     */
    override fun cancelPurchase(orderId: Long) {
        PurchaseOrderModel.getInstant().cancelPurchaseOrder(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.cancelPurchaseComplete()
            }
        })
    }

    override fun confirmReceipt(orderId: Long) {
        PurchaseOrderModel.getInstant().confirmReceive(orderId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The confirm call is the same model call the detail screen uses, but this view's
                // callback is named confirmReceiptComplete.
                mView.confirmReceiptComplete()
            }
        })
    }
}
