/*
 * Wraps the product and mall endpoints of ApiService so callers pass only plain arguments and a
 * BaseObserver. Each method builds its request parameters, runs the call through the shared
 * RxSchedulers.compose() transformer and subscribes the caller's observer, so results reach
 * callers only through that observer. One instance is created lazily in the companion object and
 * reused.
 */
package link.swell.android.product.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.AddShopCarInfo
import link.swell.android.bean.MallInfo
import link.swell.android.bean.ProdDetail
import link.swell.android.bean.ProdInfo
import link.swell.android.bean.ProdSpec
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class ProdModel private constructor() : BaseModel() {

    /**
     * Fetched once when the singleton is built, and then used by every request from this model.
     */
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun getMallList(pageNo: Int, baseObserver: BaseObserver<List<MallInfo>>) {
        service.getMallList(mapOf("pageNo" to pageNo))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getProdList(id: Int, pageNo: Int, baseObserver: BaseObserver<List<ProdInfo>>) {
        service.getProdList(mapOf("pageNo" to pageNo, "id" to id))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getOfflineStoreProdDetail(skuId: Long, baseObserver: BaseObserver<ProdDetail>) {
        // The offline request sends skuId as a String, while the online request sends it as a
        // Long.
        service.getOfflineStoreProdDetail(mapOf("skuId" to skuId.toString()))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    /**
     * skuId takes priority when both ids are given: with skuId = 5 and skcId = 9, only "skuId" ->
     * 5 is sent. If both are null, the map is empty and the request carries no id.
     */
    fun getOnlineStoreProdDetail(skuId: Long?, skcId: Long?, baseObserver: BaseObserver<ProdDetail>) {
        val map = mutableMapOf<String, Long>()
        if (skuId != null) {
            map["skuId"] = skuId
        } else if (skcId != null) {
            map["skcId"] = skcId
        }
        service.getOnlineStoreProdDetail(map)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getProdSpec(spuId: Long, skcId: Long, baseObserver: BaseObserver<List<ProdSpec>>) {
        service.getProdSpec(mapOf("spuId" to spuId, "skcId" to skcId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun addShopCar(info: AddShopCarInfo, baseObserver: BaseObserver<Any>) {
        service.addShopCar(info)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    companion object {
        /**
         * SYNCHRONIZED ensures that concurrent first reads create a single ProdModel, and the
         * private constructor makes this the only way to get one.
         */
        val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProdModel()
        }
    }
}
