/*
 * Wraps the auction sell API calls behind a lazily created singleton. Sell info is requested with
 * a map of auctionProdId and skuId, while an order is sent as its object. Both calls go through
 * RxSchedulers.compose() to the caller's observer.
 */
package link.swell.android.bargain.model

import kotlin.LazyThreadSafetyMode

import link.swell.android.base.BaseModel
import link.swell.android.bean.AuctionSellInfo
import link.swell.android.bean.CreateSellOrder
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * The private constructor leaves instant as the only way to obtain a model.
 */
class SellModel private constructor() : BaseModel() {

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        val instant: SellModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SellModel() }
    }

    fun getAuctionSellInfo(auctionProdId: Long, skuId: Long, baseObserver: BaseObserver<AuctionSellInfo>) {
        val params = mapOf<String, Long>("auctionProdId" to auctionProdId,
                "skuId" to skuId)
        service.getAuctionSellInfo(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    /**
     * The created order arrives as OrderCreatedInfo through the observer.
     */
    fun createAuctionSellOrder(order: CreateSellOrder, baseObserver: BaseObserver<OrderCreatedInfo>) {
        service.createAuctionSellOrder(order).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
}
