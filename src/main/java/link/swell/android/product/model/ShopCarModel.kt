/*
 * Wraps the shopping-cart endpoints of ApiService: listing items, changing one item's quantity,
 * single and batch deletion, and price calculation. Each method hands its arguments to the
 * service, applies the shared RxSchedulers.compose() transformer and subscribes the caller's
 * BaseObserver, which receives the result. The model is a lazily created singleton reached through
 * the companion object.
 */
package link.swell.android.product.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.CartId
import link.swell.android.bean.ShopCarInfo
import link.swell.android.bean.ShopCarPrice
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class ShopCarModel private constructor() : BaseModel() {

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun getShopCarList(baseObserver: BaseObserver<List<ShopCarInfo>>) {
        // The list request always sends appId fixed at 1.
        service.getShopCarList(mutableMapOf("appId" to 1))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun shopCarAdd(cartId: Long, baseObserver: BaseObserver<Any>) {
        // shopCarAdd and shopCarSub pass the bare cartId to the service, while shopCarDel wraps it
        // in a map under "cartId".
        service.shopCarAdd(cartId)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun shopCarSub(cartId: Long, baseObserver: BaseObserver<Any>) {
        service.shopCarSub(cartId)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun shopCarDel(cartId: Long, baseObserver: BaseObserver<Any>) {
        service.shopCarDel(mutableMapOf("cartId" to cartId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun shopCarBatchDel(cartIdArray: LongArray, baseObserver: BaseObserver<Any>) {
        service.shopCarBatchDel(cartIdArray)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun calShopCarPrice(cartList: MutableList<CartId>, baseObserver: BaseObserver<ShopCarPrice>) {
        // The whole list goes under a single "cartList" key.
        service.calShopCarPrice(mutableMapOf("cartList" to cartList))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    companion object {
        /**
         * Renaming the getter to instantProp frees the JVM name getInstant for the function below,
         * which would otherwise clash with the property getter's signature.
         */
        @get:JvmName("instantProp") val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ShopCarModel()
        }
        fun getInstant() = instant
    }
}
