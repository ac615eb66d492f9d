/*
 * Singleton gateway that sends order-creation and shipping-price requests through the shared
 * ApiService. Each method builds the call, applies RxSchedulers.compose() and subscribes the
 * caller's BaseObserver. Nothing is returned, so results arrive only through that observer.
 */
package link.swell.android.product.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.CreateOrder
import link.swell.android.bean.ExpressInfo
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class BuyModel private constructor(): BaseModel() {
    companion object {
        /**
         * Built once on first access; SYNCHRONIZED lazy makes concurrent first calls share one
         * instance.
         */
        val instant: BuyModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BuyModel()
        }
    }

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun createDirectOrder(order: CreateOrder, baseObserver: BaseObserver<OrderCreatedInfo>) {
        service.createDirectOrder(order)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun createShopCarOrder(order: CreateOrder, baseObserver: BaseObserver<OrderCreatedInfo>) {
        service.createShopCarOrder(order)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getExpressInfo(merchantId: Long, shippingAddressId: Long, baseObserver: BaseObserver<ExpressInfo>) {
        // Both Long ids are handed to the service in one map under these exact keys.
        service.getExpressInfo(mapOf("merchantId" to merchantId, "shippingAddressId" to shippingAddressId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }


}
