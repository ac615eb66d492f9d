/*
 * Singleton gateway for draw-lots requests: list paging, joining, spec, detail and the BingoUser
 * list. Every method wraps its arguments in a map, passes it to the shared ApiService, applies
 * RxSchedulers.compose() and subscribes the given BaseObserver. Callers therefore get results only
 * through that observer.
 */
package link.swell.android.product.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.BingoUser
import link.swell.android.bean.DrawLotsInfo
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.bean.DrawLotsProdSpec
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class DrawLotsModel private constructor(): BaseModel() {
    companion object {
        val instant: DrawLotsModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DrawLotsModel()
        }
    }

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun getDrawLotsList(page: Int, baseObserver: BaseObserver<List<DrawLotsInfo>>) {
        // The page number goes under the key pageNo, and no page size is passed here.
        service.getDrawLotsList(mapOf("pageNo" to page))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun joinDrawLots(drawLotsId: Int, skuId: Long, baseObserver: BaseObserver<Any>) {
        // The Int id is widened to Long so both map values are Long. It is sent as sellLotteryId,
        // not as id like the other calls.
        service.joinDrawLots(mapOf("sellLotteryId" to drawLotsId.toLong(), "skuId" to skuId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getDrawLotsProdSpec(drawLotsId: Int, baseObserver: BaseObserver<List<DrawLotsProdSpec>>) {
        // The Int id is sent unchanged under the key id, as in the detail and BingoUser calls
        // below.
        service.getDrawLotsProdSpec(mapOf("id" to drawLotsId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getDrawLotsProdDetail(drawLotsId: Int, baseObserver: BaseObserver<DrawLotsProdDetail>) {
        service.getDrawLotsProdDetail(mapOf("id" to drawLotsId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getBingoUserList(drawLotsId: Int, baseObserver: BaseObserver<List<BingoUser>>) {
        service.getBingoUserList(mapOf("id" to drawLotsId))
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

}
