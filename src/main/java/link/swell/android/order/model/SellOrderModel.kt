/*
 * Wraps the sell order endpoints of ApiService in a lazily created singleton. Every method but
 * modifySellOrder sends its parameters as a map. Each call applies RxSchedulers.compose() and
 * hands the outcome to the caller's observer, and nothing is kept between calls.
 */
package link.swell.android.order.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.ModifySellOrder
import link.swell.android.bean.SellOrderDetail
import link.swell.android.bean.SellOrderInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class SellOrderModel private constructor() : BaseModel() {
    //懒加载，线程安全模式，保证不会被破坏
    companion object {
        /**
         * Same SYNCHRONIZED lazy singleton as PurchaseOrderModel, with JvmName avoiding a getter
         * clash with getInstant.
         */
        @get:JvmName("instantProp") val instant: SellOrderModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SellOrderModel()
        }
        fun getInstant() = instant
    }

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun getSellOrderList(pageNo: Int, status: Int?, baseObserver: BaseObserver<List<SellOrderInfo>>){
        // Values are Ints. Status is added only when non-null, so pageNo 1 with status null sends
        // just {pageNo=1}, omitting the status key.
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        status?.let { map["status"] = it }
        service.getSellOrderList(
            params = map
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getSellOrderDetail(orderId: Long, baseObserver: BaseObserver<SellOrderDetail>){
        // The orderId goes in as a Long map value, unlike enterExpressNum, which converts it to a
        // string.
        service.getSellOrderDetail(
                mapOf(Pair("orderId", orderId))
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun cancelSellOrder(orderId: Long, baseObserver: BaseObserver<Any>){
        service.cancelSellOrder(
                mapOf(Pair("orderId", orderId))
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun enterExpressNum(orderId: Long, expressNo: String, observer: BaseObserver<Any>){
        // Here the id is sent as a string next to expressNo, giving a map of strings.
        service.enterExpressNum(
                mapOf(Pair("orderId", orderId.toString()), Pair("expressNo", expressNo))
        ).compose(RxSchedulers.compose()).subscribe(observer)
    }

    fun getAuctionSellInfo(sellerOrderId: Long, baseObserver: BaseObserver<AuctionSellInfo>){
        // Keyed by sellerOrderId rather than orderId, the same id ModifySellContract.getSellInfo
        // takes.
        service.getAuctionSellInfo(
                mapOf(Pair("sellerOrderId", sellerOrderId))
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun modifySellOrder(modifySellOrder: ModifySellOrder, baseObserver: BaseObserver<Any>){
        // The only method here that sends a request object instead of a map.
        service.modifySellOrder(
                modifySellOrder
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
}
