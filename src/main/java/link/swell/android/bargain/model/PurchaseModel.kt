/*
 * Wraps the auction purchase API calls. Each method packs its arguments into a request map or
 * passes the order object, then applies RxSchedulers.compose() and subscribes the caller's
 * observer. Results therefore reach that observer rather than a return value. instant supplies a
 * lazily created shared instance.
 */
package link.swell.android.bargain.model

import kotlin.LazyThreadSafetyMode

import link.swell.android.base.BaseModel
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.CreatePurchaseOrder
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * Unlike the other models here, the constructor is public, so instances other than instant can be
 * created.
 */
class PurchaseModel : BaseModel() {

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        val instant: PurchaseModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PurchaseModel() }
    }

    /**
     * Sends the same parameters as getAuctionPurchasePrice but calls the service's
     * getAuctionPurchase endpoint.
     */
    fun getAuctionPurchase(auctionProdId: Long, skuId: Long, baseObserver: BaseObserver<AuctionPurchaseInfo>) {
        val params = mapOf<String, Long>("auctionProdId" to auctionProdId,
                "skuId" to skuId)
        service.getAuctionPurchase(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    /**
     * Results arrive as AuctionPurchaseInfo through the observer, the same type getAuctionPurchase
     * delivers.
     */
    fun getAuctionPurchasePrice(auctionProdId: Long, skuId: Long, baseObserver: BaseObserver<AuctionPurchaseInfo>) {
        val params = mapOf<String, Long>("auctionProdId" to auctionProdId,
                "skuId" to skuId)
        service.getAuctionPurchaseInfo(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getAuctionFrontMoney(productPrice: Float, productNum: Int, baseObserver: BaseObserver<String>) {
        // The map is typed Float, so productNum is sent as a float; for example, 2 becomes 2.0.
        val params = mapOf<String, Float>("productPrice" to productPrice,
                "productNum" to productNum.toFloat())
        service.getAuctionFrontMoney(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    /**
     * Sends the order object itself rather than a parameter map.
     */
    fun saveAuctionPurchaseOrder(order: CreatePurchaseOrder, baseObserver: BaseObserver<OrderCreatedInfo>) {
        service.saveAuctionPurchaseOrder(order).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
}
