/*
 * Posts an Advice through the shared ApiService from one lazily created model; the caller's
 * observer receives the outcome after RxSchedulers.compose() is applied.
 */
package link.swell.android.mine.model

import kotlin.LazyThreadSafetyMode

import link.swell.android.base.BaseModel
import link.swell.android.bean.Advice
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class TickingModel private constructor() : BaseModel() {
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    /**
     * The Advice goes to the service unchanged, because this method does not check any of its
     * fields.
     */
    fun sendTicking(advice: Advice, observer: BaseObserver<Any>) {
        service.sendTicking(advice)
                .compose(RxSchedulers.compose())
                .subscribe(observer)
    }

    companion object {
        @get:JvmName("instanceProp") val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TickingModel() }
        fun getInstance() = instance
    }

}
