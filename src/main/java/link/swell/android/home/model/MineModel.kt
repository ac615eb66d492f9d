/*
 * Fetches two statistics sets through ApiService. User statistics are sent with a parameter map
 * and mine statistics with none. Each stream goes through RxSchedulers before the given observer
 * subscribes.
 */
package link.swell.android.home.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.MineStatistics
import link.swell.android.bean.UserStatistics
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class MineModel private constructor() : BaseModel() {
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java);

    fun getUserStatistics(baseObserver: BaseObserver<UserStatistics>) {
        // The map stays empty, because no key is ever put into it.
        val params = mutableMapOf<String, String>()
        service.getUserStatistics(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getMineStatistics(baseObserver: BaseObserver<MineStatistics>) {
        service.getMineStatistics()
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    companion object {
        /**
         * Renaming the getter keeps it from clashing with getInstant() below, so Java callers can
         * use that name.
         */
        @get:JvmName("instantProp") val instant: MineModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MineModel()
        }
        fun getInstant() = instant
    }
}
