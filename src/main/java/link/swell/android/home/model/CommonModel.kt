/*
 * Sends collect and cancel-collect requests for one skc id through ApiService. Both build the same
 * single "skcId" map and differ only in the service call. Each result reaches the passed
 * BaseObserver after the RxSchedulers transformer.
 */
package link.swell.android.home.model

import link.swell.android.base.BaseModel
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class CommonModel private constructor() : BaseModel() {
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun skcCollect(skcId: Long, baseObserver: BaseObserver<Any>) {
        val params = mapOf("skcId" to skcId)
        service.skcCollect(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)  //将网络请求的数据传给观察者
    }

    fun skcCancelCollect(skcId: Long, baseObserver: BaseObserver<Any>) {
        val params = mapOf("skcId" to skcId)
        service.skcCancelCollect(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)  //将网络请求的数据传给观察者
    }

    companion object {
        /**
         * Synchronized lazy init creates exactly one CommonModel on first access, even under
         * concurrent calls.
         */
        val instant: CommonModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommonModel()
        }
    }
}
