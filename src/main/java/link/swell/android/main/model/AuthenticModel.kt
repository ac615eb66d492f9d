/*
 * Sends authentication requests for a vid over ApiService and delivers results only through the
 * caller's BaseObserver. Each call builds a one-entry map, applies RxSchedulers.compose() and
 * subscribes. The model is a singleton created lazily on first use.
 */
package link.swell.android.main.model

import android.annotation.SuppressLint
import java.util.LinkedHashMap
import link.swell.android.base.BaseModel
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class AuthenticModel private constructor() : BaseModel() {
    private val service: ApiService =

            RetrofitHelper.getInstance().getService(ApiService::class.java)


    @SuppressLint("CheckResult")
    fun applyAuthentic(vid : String, baseObserver: BaseObserver<IfAutoAuthentic>) {
        val params = LinkedHashMap<String, String>()
        params["vid"] = vid
        service.applyAuthentic(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    @SuppressLint("CheckResult")
    fun acceptAuthentic(vid : String, baseObserver: BaseObserver<Any>) {
        val params = LinkedHashMap<String, String>()
        params["vid"] = vid
        service.acceptAuthentic(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    companion object {
        /**
         * The JvmName rename stops the property getter from clashing with getInstance() on the
         * JVM. SYNCHRONIZED makes concurrent first calls create just one instance.
         */
        @get:JvmName("instanceProp") val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AuthenticModel()
        }
        fun getInstance() = instance
    }
}
