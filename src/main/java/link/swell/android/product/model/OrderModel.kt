/*
 * Singleton gateway for purchase-order requests: paged list, detail, cancel, confirm receipt,
 * refund info and address change. Each method forwards to the shared ApiService, applies
 * RxSchedulers.compose() and subscribes the caller's BaseObserver. Nothing is returned, so results
 * and errors reach callers only through that observer.
 */
package link.swell.android.product.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.BuyOrderData
import link.swell.android.bean.BuyOrderDetail
import link.swell.android.bean.RefundInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class OrderModel private constructor(): BaseModel() {
    companion object {
        val instant: OrderModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OrderModel()
        }
    }

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun getOrderList(pageNo: Int, orderStatus: Int?, baseObserver: BaseObserver<BuyOrderData>) {
        // orderStatus may be null, and the map is built with it regardless, so the orderStatus key
        // is present with a null value. Because of that, mutableMapOf infers nullable map values.
        service.getOrderList(mutableMapOf("orderStatus" to orderStatus, "pageNo" to pageNo))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getOrderDetail(orderId: Long, baseObserver: BaseObserver<BuyOrderDetail>) {
        // Calls keyed by an order id pass the Long straight to the service, not in a map.
        service.getOrderDetail(orderId)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun cancelOrder(orderId: Long, baseObserver: BaseObserver<Any>) {
        service.cancelOrder(orderId)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun confirmReceipt(orderId: Long, baseObserver: BaseObserver<Any>) {
        service.confirmReceipt(orderId)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getRefundInfo(orderId: Long, baseObserver: BaseObserver<RefundInfo>) {
        service.getRefundInfo(orderId)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun updateOrderAddress(orderNo: String, addressId: Long, baseObserver: BaseObserver<Boolean>) {
        // addressId is turned into a String so both map values are Strings, unlike getExpressInfo
        // in BuyModel, which passes Long ids.
        service.updateOrderAddress(mapOf("orderNo" to orderNo, "shippingAddressId" to addressId.toString()))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

}
