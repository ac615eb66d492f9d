/*
 * Fetches a page of bail records through a lazily created singleton. Each call sends the page to
 * the API service, applies the shared scheduler transform and delivers the results to the caller's
 * observer.
 */
package link.swell.android.bargain.model

import kotlin.LazyThreadSafetyMode

import link.swell.android.base.BaseModel
import link.swell.android.bean.BailInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * The private constructor leaves instant as the only way to get a model.
 */
class BailModel private constructor() : BaseModel() {

    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // Built once on first access, with creation guarded by a lock.
        val instant: BailModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BailModel() }
    }

    fun getBailList(page: Int, baseObserver: BaseObserver<List<BailInfo>>) {
        // pageNo is the only request parameter.
        val params = mapOf<String, Int>("pageNo" to page)
        service.getBailList(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
}
