/*
 * Holds the one shared model that issues the logout request; the result goes only to the observer
 * the caller passes in.
 */
package link.swell.android.mine.model

import kotlin.LazyThreadSafetyMode

import link.swell.android.base.BaseModel
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class SettingModel private constructor() : BaseModel() {
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    fun logout(observer: BaseObserver<Any>) {
        service.logout()
                .compose(RxSchedulers.compose())
                .subscribe(observer)
    }

    companion object {
        /**
         * JvmName stops this getter from clashing with getInstance() on the JVM, and the
         * SYNCHRONIZED lazy builds one instance on first access.
         */
        @get:JvmName("instanceProp") val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SettingModel() }
        fun getInstance() = instance
    }

}
