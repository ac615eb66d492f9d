/*
 * Fetches the personal page's statistics and its paged material lists from ApiService, through a
 * lazily created singleton with a private constructor. The five list methods share one shape:
 * pageNo and pageSize go into an Int map, and the matching service call is made. The RxSchedulers
 * transformer is applied, and the caller's BaseObserver receives an ArrayList of MyProductBean.
 * They differ only in which endpoint they call, and none keeps state.
 */
package link.swell.android.mine.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.MyProductBean
import link.swell.android.bean.UserStatistics
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * 个人页面
 */
class MineModel
    private constructor() : BaseModel() {
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // JvmName separates this getter from getInstance() below so both compile on the JVM.
        @get:JvmName("instanceProp") val instance: MineModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MineModel()
        }
        fun getInstance() = instance
    }

    fun getDetailCount(baseObserver: BaseObserver<UserStatistics>) {
        val map = mutableMapOf<String, String>()
        // The map is sent empty, so this request carries no parameters from this method.
        service.getUserStatistics(map)
            .compose(RxSchedulers.compose<UserStatistics>())
            .subscribe(baseObserver)
    }

    /**
     * 获取已购买的资料列表
     */
    fun getPurchasedList(
        pageNo: Int,
        pageSize: Int,
        baseObserver: BaseObserver<ArrayList<MyProductBean>>
    ) {
        // pageNo and pageSize are passed through with no range check here.
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        service.getPurchased(map)
            .compose(RxSchedulers.compose<ArrayList<MyProductBean>>())
            .subscribe(baseObserver)
    }

    fun getUnpurchasedList(
        pageNo: Int,
        pageSize: Int,
        baseObserver: BaseObserver<ArrayList<MyProductBean>>
    ) {
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        // Same request as getPurchasedList, sent to the unpurchased endpoint.
        service.getUnPurchased(map)
            .compose(RxSchedulers.compose<ArrayList<MyProductBean>>())
            .subscribe(baseObserver)
    }

    /**
     * 获取收藏的资料列表
     */
    fun getCollectList(
        pageNo: Int,
        pageSize: Int,
        baseObserver: BaseObserver<ArrayList<MyProductBean>>
    ) {
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        service.getCollectList(map)
            .compose(RxSchedulers.compose<ArrayList<MyProductBean>>())
            .subscribe(baseObserver)
    }

    /**
     * 获取转售过的资料
     */
    fun getTransedList(
        pageNo: Int,
        pageSize: Int,
        baseObserver: BaseObserver<ArrayList<MyProductBean>>
    ) {
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        // Same paging map as the other lists; only the service call differs.
        service.getTransed(map)
            .compose(RxSchedulers.compose<ArrayList<MyProductBean>>())
            .subscribe(baseObserver)
    }

    fun getUnTransedList(
        pageNo: Int,
        pageSize: Int,
        baseObserver: BaseObserver<ArrayList<MyProductBean>>
    ) {
        val map = mutableMapOf<String, Int>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        // Mirrors getTransedList but calls the untransed endpoint.
        service.getUnTransed(map)
            .compose(RxSchedulers.compose<ArrayList<MyProductBean>>())
            .subscribe(baseObserver)
    }
}
