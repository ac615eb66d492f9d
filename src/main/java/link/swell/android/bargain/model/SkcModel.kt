/*
 * Wraps three auction product requests: the detail, a paged price history for one size, and
 * per-size prices. The ApiService is fetched once in the constructor of the single lazily created
 * instance. Each method builds its arguments, applies the RxSchedulers transformer and subscribes
 * the caller's BaseObserver, so results arrive only through that observer.
 */
package link.swell.android.bargain.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.BidRecordsInfo
import link.swell.android.bean.SkcAuctionDetail
import link.swell.android.bean.SkcSizeInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class SkcModel private constructor() : BaseModel() {
    private val service: ApiService

    init {
        service = RetrofitHelper.getInstance().getService(ApiService::class.java)
    }

    fun getSkcAuctionDetail(auctionProdId: Long, baseObserver: BaseObserver<SkcAuctionDetail>) {
        service.getSkcAuctionDetail(auctionProdId)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun getSkcPriceHistoryList(pageNo: Int, pageSize: Int, auctionProdId: Long, skuId: Long,
                               baseObserver: BaseObserver<BidRecordsInfo>) {
        // The page arguments are widened with toLong so that every value in the map is a Long and
        // the map is typed Map<String, Long>.
        service.getSkcPriceHistoryList(mapOf(
                "pageNo" to pageNo.toLong(),
                "pageSize" to pageSize.toLong(),
                "auctionProdId" to auctionProdId,
                "skuId" to skuId
        ))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * Only the product id is sent, so the prices come back for all sizes of that product together.
     */
    fun getAuctionSizePrice(auctionProdId: Long, baseObserver: BaseObserver<SkcSizeInfo>) {
        service.getAuctionSizePrice(mapOf("auctionProdId" to auctionProdId))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    companion object {
        /**
         * Lazy and synchronized, so concurrent first calls still create just one SkcModel.
         */
        val instant: SkcModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SkcModel()
        }
    }
}
